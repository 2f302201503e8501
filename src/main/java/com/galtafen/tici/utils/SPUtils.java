/*
 * Wraps one private preferences file for the logged-in user's data: every accessor resolves it
 * through the application context, writes use apply(), and clear() wipes all keys at once.
 */
package com.galtafen.tici.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's main preferences: the logged-in user's profile and session flags. Cleared on logout.
 * Missing keys read as false, 0 or "".
 */
public class SPUtils {
    private static final String FILE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        // Going through the application context gives the same file whichever Activity or Service
        // is passed in.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Unlike the other getters, here the caller picks the fallback for a missing key.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A value stored under the same key with another type makes these typed getters throw
        // ClassCastException.
        return sp(context).getInt(key, 0);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    /**
     * A null value removes the key, so it reads back as "".
     */
    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
