// Stand-in for the Pgyer crash reporter: registration is accepted; nothing is reported.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context context) {
    }
}
