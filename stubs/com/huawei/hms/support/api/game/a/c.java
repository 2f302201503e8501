// Stand-in for an internal class of the Huawei HMS game SDK (floating window), under the name the
// app's copies of k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.a;

import android.app.Activity;

/** Keeps the runnable that shows the auto-hidden window again, and whether the activity is in front. */
class c {
    private static final c sInstance = new c();
    private Runnable mShowAgain;

    static c a() {
        return sInstance;
    }

    boolean a(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    void a(Runnable showAgain) {
        mShowAgain = showAgain;
    }

    /** Shows the window again, once. */
    void b() {
        Runnable r = mShowAgain;
        mShowAgain = null;
        if (r != null) {
            r.run();
        }
    }
}
