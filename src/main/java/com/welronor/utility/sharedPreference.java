/*
 * Static helpers that read and write typed values in one private preference file named by NAME;
 * every call opens the file through preferences(), and save writes with apply, which queues the
 * change to disk without blocking the caller.
 */
package com.welronor.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the game's own preference file.
 */
public class sharedPreference {
    private static final String NAME = "ooxx2";

    public static int load(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    /**
     * MainActivity reads its "volume" switch through this overload, defaulting to on.
     */
    public static boolean load(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void save(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
