// Stand-in for an internal class of the Huawei HMS game SDK (floating window), under the name the
// app's copies of k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.a;

import android.app.Activity;
import android.content.SharedPreferences;

/** The window position saved as ratios of the screen, or -1 when none is saved. */
class aa {
    private final float mX;
    private final float mY;

    private aa(float x, float y) {
        mX = x;
        mY = y;
    }

    static aa a(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("hms_game_buoy", Activity.MODE_PRIVATE);
        return new aa(sp.getFloat("x", -1f), sp.getFloat("y", -1f));
    }

    /** The vertical ratio. */
    float a() {
        return mY;
    }

    /** The horizontal ratio. */
    float b() {
        return mX;
    }
}
