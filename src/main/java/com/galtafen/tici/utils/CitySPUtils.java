package com.galtafen.tici.utils;

import android.content.Context;

/**
 * Per-run city choices, kept in their own file that MainActivity empties when it is destroyed.
 */
public class CitySPUtils {
    private static final String FILE_NAME = "city_config";

    public static void clear(Context context) {
        context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit().clear().apply();
    }
}
