package sydelia.me.library.view;

import android.content.Context;
import android.view.View;

/**
 * The view a transition is drawn on.
 */
public class RenderView extends View {

    public RenderView(Context context) {
        super(context);
    }
}
