// Stand-in for an internal class of the Huawei HMS game SDK (floating window), under the name the
// app's copies of k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.a;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/** Screen measures for placing the window. */
class ab {

    /** True when the activity is full screen. */
    static boolean a(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** The status bar height. */
    static int a(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The screen height. */
    static int b(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The default top: a quarter down the screen. */
    static int c(Context context) {
        return b(context) / 4;
    }

    /** The default left: the screen edge. */
    static int d(Context context) {
        return 0;
    }

    /** The screen width. */
    static int f(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
