package sydelia.me.library;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import sydelia.me.library.bean.InfoBean;

/**
 * Starts an activity from a tapped view, recording the view's place and image for the transition.
 */
public class TransitionsHeleper {
    public static InfoBean infoBean;

    public static void startActivity(Activity activity, Intent intent, View view, String imgUrl) {
        InfoBean bean = new InfoBean();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        bean.translationX = location[0];
        bean.translationY = location[1];
        bean.width = view.getWidth();
        bean.height = view.getHeight();
        bean.imgUrl = imgUrl;
        infoBean = bean;
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }
}
