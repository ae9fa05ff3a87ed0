/*
 * Converts dp values to whole pixels.
 */
package com.drarafen.single.utils;

import android.content.Context;

public class DensityUtil {

    // dp 转 px
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5 gives
        // 5, where a plain cast would give 4.
        return (int) (dpValue * scale + 0.5f);
    }
}
