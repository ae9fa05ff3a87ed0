/*
 * Keeps one shared list of the activities that register themselves. finishAllAc finishes each of
 * them and empties the list; exit does the same and then kills the process.
 */
package com.drarafen.single.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that add themselves. finishAllAc closes them; exit also ends the process.
 */
public class ExitApplication {
    private static ExitApplication instance;
    private List<Activity> activities = new ArrayList<>();

    public static ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishAllAc() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // The list is emptied so a later call doesn't finish the same activities again; activities
        // that finish on their own stay in it until then.
        activities.clear();
    }

    public void exit() {
        finishAllAc();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
