/*
 * ins() creates a new instance with new on every call, so callers share nothing.
 */
package com.drarafen.single.utils;

import android.app.Activity;

public class RongyunUtils extends Activity {

    public static RongyunUtils ins() {
        RongyunUtils ru = new RongyunUtils();

        return ru;
    }
}
