// Stand-in for an internal class of the Huawei HMS game SDK, under the name the app's copies of
// k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.ui.a;

import android.app.Activity;

/** Holds the activity of the game-centre dialog; c(null) forgets it after an account switch. */
public class a {
    private static final a sInstance = new a();
    private Activity mActivity;

    public static a a() {
        return sInstance;
    }

    public void c(Activity activity) {
        mActivity = activity;
    }
}
