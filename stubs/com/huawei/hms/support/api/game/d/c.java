// Stand-in for an internal class of the Huawei HMS game SDK, under the name the app's copies of
// k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.d;

import android.content.Context;

/** Keeps a string setting of the game SDK. */
public class c {
    private static final c sInstance = new c();

    public static c a() {
        return sInstance;
    }

    public void a(Context context, String key, String value) {
        context.getSharedPreferences("hms_game", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
