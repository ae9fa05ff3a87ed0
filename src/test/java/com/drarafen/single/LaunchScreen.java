/*
 * Starts the app as the launcher would and follows each screen it opens in turn until one starts
 * nothing more. It then reports that last screen: its class name and every visible non-empty text
 * go to standard output, and a PNG of its window goes to a file. When the system property
 * start.user is set, that phone's server token is saved first, so the run begins logged in;
 * start.screenshot sets the PNG path.
 */
package com.drarafen.single;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The host's part of the start command: launches the app and shows the screen it reaches. */
public class LaunchScreen extends LiveTestBase {

    @Test
    public void show() throws Exception {
        String phone = System.getProperty("start.user", "");
        if (!phone.isEmpty()) {
            saveToken(server.tokenOf(phone));
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.drarafen.single");
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Intent started;
        settle();
        // Only the first activity each screen starts is followed; settle lets the new screen's
        // replies land before it is checked for a start of its own.
        while ((started = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
            settle();
        }
        System.out.println("=== " + screen.getClass().getName() + " ===");
        View root = screen.getWindow().getDecorView();
        print(root);
        // The decor view is drawn into a bitmap of its laid-out size and written at full quality,
        // and mkdirs creates the directory if it is missing.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File(System.getProperty("start.screenshot", "target/screenshots/start.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Prints texts depth first, parent before children; an invisible view hides its whole subtree,
     * and empty texts are skipped.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
