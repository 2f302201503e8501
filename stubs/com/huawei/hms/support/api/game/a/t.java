// Stand-in for an internal class of the Huawei HMS game SDK (floating window), under the name the
// app's copies of k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.a;

import com.huawei.hms.support.log.a_2;

/** Run on the UI thread when binding to the game centre failed: removes the window. */
class t implements Runnable {
    final k.b a;

    t(k.b callback) {
        this.a = callback;
    }

    @Override
    public void run() {
        a_2.d("FloatWindowManager", "game centre unavailable, removing the window");
        k.a().c();
    }
}
