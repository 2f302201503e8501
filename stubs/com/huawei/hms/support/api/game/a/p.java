// Stand-in for an internal class of the Huawei HMS game SDK (floating window), under the name the
// app's copies of k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.a;

/** On the "finishBuoyDialog" event: removes the floating window. */
class p implements com.huawei.hms.support.api.game.b.a.a_2 {
    final k a;

    p(k manager) {
        this.a = manager;
    }

    @Override
    public void a(int code, String msg) {
        a.c();
    }
}
