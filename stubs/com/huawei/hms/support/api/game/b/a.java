// Stand-in for an internal class of the Huawei HMS game SDK, under the name the app's copies of
// k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.b;

import java.util.HashMap;
import java.util.Map;

/** Named event listeners: a(name, listener) registers one, b() drops them all. */
public class a {
    private static final a sInstance = new a();
    private final Map<String, a_2> mListeners = new HashMap<>();

    public interface a_2 {
        void a(int code, String msg);
    }

    public static a a() {
        return sInstance;
    }

    public synchronized void a(String event, a_2 listener) {
        mListeners.put(event, listener);
    }

    public synchronized void b() {
        mListeners.clear();
    }
}
