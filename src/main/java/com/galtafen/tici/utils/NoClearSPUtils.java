package com.galtafen.tici.utils;

import android.content.Context;

/**
 * Device-wide notification switches (ring, vibrate, notices), kept in their own file so that
 * logging out, which clears SPUtils, leaves them as the user set them.
 */
public class NoClearSPUtils {
    private static final String FILE_NAME = "no_clear_config";

    public static void saveBoolean(Context context, String key, boolean value) {
        context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }
}
