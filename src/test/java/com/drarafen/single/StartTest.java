/*
 * Checks that Robolectric runs LiveApplication and that launching StartActivity leads to
 * IndexActivity as the next started activity.
 */
package com.drarafen.single;

import android.app.Activity;

import com.drarafen.single.activities.IndexActivity;
import com.drarafen.single.activities.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends LiveTestBase {

    @Test
    public void startWithoutTokenShowsWelcome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LiveApplication);
        Activity start = launch(StartActivity.class);
        Activity index = next(start);
        assertEquals(IndexActivity.class, index.getClass());
    }
}
