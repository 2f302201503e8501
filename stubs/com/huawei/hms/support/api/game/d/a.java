// Stand-in for an internal class of the Huawei HMS game SDK, under the name the app's copies of
// k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.d;

import android.content.Context;

import com.huawei.hms.support.log.a_2;

/** The SDK's event report: here it is only logged, nothing is sent. */
public class a {
    private static final a sInstance = new a();

    public static a a() {
        return sInstance;
    }

    public void a(Context context, String eventId, String value) {
        a_2.a("HiAnalytics", eventId + ": " + value);
    }
}
