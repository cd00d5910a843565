/*
 * Reads and writes strings in one private SharedPreferences file named by PREFS_NAME, fetched
 * through the context on each call.
 */
package com.melrora.ver_008.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored text values of the app; a key never written reads as "".
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "tyt_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value is visible to getString at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }
}
