/*
 * Stores and reads beauty-filter settings as booleans, floats and strings in one private
 * preferences file, reached through the application instance so callers need no Context.
 */
package com.galtafen.tici.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtafen.tici.view.base.BaseApplication;

/**
 * The beauty-filter settings, read without a Context through the application instance. Missing
 * keys read as false, 0 or "".
 */
public class BeautySPUtils {
    private static final String FILE_NAME = "beauty_config";

    /**
     * Looked up anew on every call rather than cached in a field.
     */
    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply() writes to disk asynchronously, but a following get in this process already sees
        // the new value.
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static void saveFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key) {
        return sp().getFloat(key, 0f);
    }

    public static void saveString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }
}
