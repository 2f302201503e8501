// Stand-in for an internal class of the Huawei HMS game SDK (floating window), under the name the
// app's copies of k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.a;

import android.app.Activity;

import com.huawei.hms.support.log.a_2;

/** Told by q that the floating window of an activity is gone. */
class a {
    private static final a sInstance = new a();

    static a a() {
        return sInstance;
    }

    void b(Activity activity) {
        a_2.a("FloatWindowManager", "window removed from " + activity);
    }
}
