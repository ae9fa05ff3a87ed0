/*
 * Keeps small strings in the private SharedPreferences file "live_cache"; every instance reads and
 * writes that same file.
 */
package com.drarafen.single.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small strings kept across restarts. A missing key reads as "".
 */
public class FileUtils {
    private SharedPreferences preferences;

    public FileUtils(Context context) {
        preferences = context.getSharedPreferences("live_cache", Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        // commit writes before returning, so the value is there for the next read, even after a
        // restart.
        preferences.edit().putString(key, value).commit();
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }
}
