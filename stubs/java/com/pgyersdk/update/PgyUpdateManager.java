// Stand-in for the Pgyer update check: it finds no update and shows nothing.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    public static void register(Activity activity) {
    }
}
