package com.drarafen.single.widget.wheelview;

import android.content.Context;
import android.view.View;

/**
 * The wheel picker view named by the wheel listeners.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }
}
