/*
 * Show method that inflates a layout resource into inflateView when constructed, with no parent.
 * translate animates a view using the inherited AnimatorSet and duration, and subclasses still
 * supply loadCopyView.
 */
package sydelia.me.library.method;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import sydelia.me.library.bean.InfoBean;
import sydelia.me.library.view.RenderView;

public abstract class InflateShowMethod extends ShowMethod {

    public View inflateView;

    public InflateShowMethod(Activity context, int resId) {
        inflateView = LayoutInflater.from(context).inflate(resId,null);
    }

    @Override
    public void translate(InfoBean infoBean, RenderView renderView, View view) {
        // Moves from the origin to the negated offsets, so translationX 100 ends at -100. Each
        // scale animator gets a single value, so it runs from the view's current scale to 1.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 0, -infoBean.translationX),
                ObjectAnimator.ofFloat(view, "translationY", 0, -infoBean.translationY),
                ObjectAnimator.ofFloat(view, "scaleX", 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f)
        );
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(duration).start();
    }


}
