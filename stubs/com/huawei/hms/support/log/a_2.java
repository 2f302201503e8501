// Stand-in for an internal class of the Huawei HMS SDK, under the name the app's copies of
// k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.log;

import android.util.Log;

/** The SDK's log: a, b and d write info, debug and warning lines to android.util.Log. */
public class a_2 {
    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void a(String tag, String msg, Throwable e) {
        Log.i(tag, msg, e);
    }

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.w(tag, msg);
    }
}
