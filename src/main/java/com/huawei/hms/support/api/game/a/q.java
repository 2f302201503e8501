/*
 * Removes the window built by k.b() from the window manager, catching any exception. It then calls
 * a.a().b with the stored activity and clears b and g, so the next k.b() builds fresh ones.
 */
package com.huawei.hms.support.api.game.a;

import android.app.Activity;
import android.view.WindowManager;

import com.huawei.hms.support.log.a_2;

class q implements Runnable {

    final Activity a_3;

    final k b;

    q(k manager, Activity activity) {
        this.b = manager;
        this.a_3 = activity;
    }

    @Override
    public void run() {
        try {
            a_2.a("FloatWindowManager", "removeSmallWindow");
            WindowManager wm = b.c(b.d(a_3));
            wm.removeView(b.b);
        } catch (Exception e) {
            a_2.a("FloatWindowManager", "removeSmallWindow exception:", e);
        }
        a.a().b(b.c_3);
        b.b = null;
        b.g = null;
    }

}
