// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI: no share or sign-in is ever under
// way here (no platform is installed), so there is no result to hand on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Results that belong to a platform's activity; none is ever started, so none is awaited. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
