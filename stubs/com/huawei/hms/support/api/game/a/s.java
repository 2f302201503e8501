// Stand-in for an internal class of the Huawei HMS game SDK (floating window), under the name the
// app's copies of k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** k's handler: messages 1 (refresh) and 2 (red-dot state) redraw the window's red dot. */
class s extends Handler {
    final k a;

    s(k manager, Looper looper) {
        super(looper);
        this.a = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 || msg.what == 2) {
            a.m();
        }
    }
}
