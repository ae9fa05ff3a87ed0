package com.drarafen.single.utils;

import android.app.Dialog;

/**
 * Holds the loading dialog shown while a QQ call runs, so its callbacks can close it.
 */
public class Util {
    public static Dialog dialog;

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
