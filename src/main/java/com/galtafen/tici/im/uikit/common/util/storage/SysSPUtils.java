package com.galtafen.tici.im.uikit.common.util.storage;

import android.content.Context;

/**
 * Server-side configuration (system and service account ids, feature switches) saved from the
 * global config (SettingFragment reads the "withdraw" switch back here). It shares the app's main
 * preference file with SPUtils; logout clears both.
 */
public class SysSPUtils {
    private static final String FILE_NAME = "config";

    public static void saveString(Context context, String key, String value) {
        context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static void clear(Context context) {
        context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit().clear().apply();
    }
}
