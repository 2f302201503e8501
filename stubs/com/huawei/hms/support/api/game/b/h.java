// Stand-in for an internal class of the Huawei HMS game SDK, under the name the app's copies of
// k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests to the game-centre app. That app is not on this machine, so every request is
 * answered with code 10 (binding to it failed) and no data.
 */
public class h {
    public static final int BIND_FAILED = 10;
    private static final h sInstance = new h();
    private final List<n> mListeners = new ArrayList<>();
    private a.a_2 mAccountListener;

    public static h c() {
        return sInstance;
    }

    public synchronized void a(n listener) {
        mListeners.add(listener);
    }

    public synchronized void b(n listener) {
        mListeners.add(listener);
    }

    public void a(a.a_2 accountListener) {
        mAccountListener = accountListener;
    }

    public void a(Context context, q.a callback, int position, String appId, String cpId, String gameId) {
        callback.a(BIND_FAILED, null);
    }

    public void a(Context context, q.a callback, String appId, String cpId, String gameId) {
        callback.a(BIND_FAILED, null);
    }

    public void b(Context context, q.a callback, String appId, String cpId, String gameId) {
        callback.a(BIND_FAILED, null);
    }
}
