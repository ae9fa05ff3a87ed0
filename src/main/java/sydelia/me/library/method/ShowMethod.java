/*
 * Base for show animations. Subclasses fill a copy view from an InfoBean and animate a view using
 * one shared AnimatorSet and a 500 ms default duration. loadTargetView does nothing unless
 * overridden.
 */
package sydelia.me.library.method;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.ImageView;

import sydelia.me.library.bean.InfoBean;
import sydelia.me.library.view.RenderView;

public abstract class ShowMethod {

    protected int duration = 500;
    public AnimatorSet set = new AnimatorSet();

    public void loadTargetView(InfoBean infoBean, ImageView targetView){}

    public abstract void loadCopyView(InfoBean infoBean, ImageView copyView);

    public abstract void translate(InfoBean infoBean, RenderView renderView, View view);

}
