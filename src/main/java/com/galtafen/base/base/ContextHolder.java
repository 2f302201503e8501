/*
 * Holds one process-wide Context, set by the first successful init; a null argument throws and
 * later calls are ignored.
 */
package com.galtafen.base.base;

import android.content.Context;

public final class ContextHolder {

    private static Context sApplicationContext;
    private static boolean sInited = false;

    public static synchronized void init(Context applicationContext) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("applicationContext cannot be null");
        }

        if (sInited) {
            return;
        }

        sApplicationContext = applicationContext;
        sInited = true;
    }

    /**
     * Returns null until init has run.
     */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
