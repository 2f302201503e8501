package com.galtafen.tici.utils;

import android.content.Context;

/**
 * Time stamps (ms) that must outlive a logout, such as when the notification prompt was last
 * shown. A missing key reads as 0.
 */
public class LongSpUtils {
    private static final String FILE_NAME = "long_config";

    public static void saveLong(Context context, String key, long value) {
        context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getLong(key, 0L);
    }
}
