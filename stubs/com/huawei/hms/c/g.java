// Stand-in for an internal class of the Huawei HMS SDK, under the name the app's copies of
// k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.c;

import android.content.Context;
import android.content.pm.PackageManager;

/** Reads the installed version of a package. */
public class g {
    private final Context mContext;

    public g(Context context) {
        mContext = context;
    }

    /** The version code of the package, or -1 when it is not installed. */
    public int b(String packageName) {
        try {
            return mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
