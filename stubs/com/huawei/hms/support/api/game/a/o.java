// Stand-in for an internal class of the Huawei HMS game SDK (floating window), under the name the
// app's copies of k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.a;

import android.view.WindowManager;

/** Adds k's floating view to the window manager, on the UI thread. */
class o implements Runnable {
    final k a;
    final WindowManager b;

    o(k manager, WindowManager wm) {
        this.a = manager;
        this.b = wm;
    }

    @Override
    public void run() {
        if (a.b != null && a.g != null) {
            b.addView(a.b, a.g);
        }
    }
}
