package com.melrora.ver_008.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored text values of the app; a key never written reads as "". The read and the write each
 * have several names used by different screens.
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "tyt_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getValue(Context context, String key) {
        return getString(context, key);
    }

    public static String getPref(Context context, String key) {
        return getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void savePreference(Context context, String key, String value) {
        putString(context, key, value);
    }
}
