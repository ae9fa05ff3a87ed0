/*
 * Floating-heart layout: each addHeart call adds a tinted heart at the bottom centre, animates it
 * upward while it fades, and removes it when the animation ends.
 */
package com.drarafen.single.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarafen.single.R;

/**
 * Floating hearts: each addHeart rises from the bottom of the layout, fades out and is removed.
 */
public class HeartLayout extends RelativeLayout {

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart(int color) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.heart_1);
        // The colour filter tints the one heart drawable, so each call can show a different
        // colour.
        heart.setColorFilter(color);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        // Moving up by the layout's full height carries the heart from the bottom edge to the top
        // as alpha falls to 0 over 3000 ms.
        heart.animate().translationY(-getHeight()).alpha(0f).setDuration(3000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the heart at the end keeps finished hearts from piling up as
                        // children.
                        removeView(heart);
                    }
                }).start();
    }
}
