package sydelia.me.library;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Starts an activity from a tapped view with the library's fade transition.
 */
public class TransitionsHeleper {

    public static void startActivity(Activity activity, Intent intent, View view, String imgUrl) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }
}
