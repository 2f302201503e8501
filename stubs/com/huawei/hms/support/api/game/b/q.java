// Stand-in for an internal class of the Huawei HMS game SDK, under the name the app's copies of
// k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.b;

/** Holds the callback type of the game-centre requests. */
public class q {
    public interface a {
        void a(int code, String msg);
    }
}
