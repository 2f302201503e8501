/*
 * One-time setup guard: the first call with a non-null context hands its application context to
 * ContextHolder, and later calls return early.
 */
package com.galtafen.base.base;

import android.content.Context;

public class BaseFramework {

    private static boolean sInited = false;

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("applicationContext cannot be null");
        }

        if (sInited) {
            return;
        }

        ContextHolder.init(context.getApplicationContext());
        sInited = true;
    }
}
