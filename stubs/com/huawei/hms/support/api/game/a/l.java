// Stand-in for an internal class of the Huawei HMS game SDK (floating window), under the name the
// app's copies of k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.a;

/** The listener that k registers with the request helper b.h. */
class l implements com.huawei.hms.support.api.game.b.n {
    final k a;

    l(k manager) {
        this.a = manager;
    }
}
