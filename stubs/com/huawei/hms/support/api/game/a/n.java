// Stand-in for an internal class of the Huawei HMS game SDK (floating window), under the name the
// app's copies of k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.a;

/** Told by c when the auto-hidden window may show again: it asks k to create the window. */
class n implements Runnable {
    final k a;

    n(k manager) {
        this.a = manager;
    }

    @Override
    public void run() {
        a.c(false);
        a.b();
    }
}
