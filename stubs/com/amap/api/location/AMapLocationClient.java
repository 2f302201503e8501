// Stand-in for the AMap location SDK's AMapLocationClient: startLocation reports, on the main
// thread, the location set in the System properties amap.city, amap.province, amap.citycode,
// amap.latitude and amap.longitude, or an error when amap.city is unset (or a coordinate is not
// a number). Like the SDK, it refuses to run before the user has seen and agreed to the privacy
// terms (updatePrivacyShow/updatePrivacyAgree).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AMapLocationClient {
    private static boolean sPrivacyShown;
    private static boolean sPrivacyAgreed;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onLocationChanged(readLocation());
            }
        }
    };

    public static synchronized void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        sPrivacyShown = isContains && isShow;
    }

    public static synchronized void updatePrivacyAgree(Context context, boolean isAgree) {
        sPrivacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) throws Exception {
        synchronized (AMapLocationClient.class) {
            if (!sPrivacyShown || !sPrivacyAgreed) {
                throw new Exception("the privacy terms must be shown and agreed to before locating");
            }
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mReport);
    }

    private static AMapLocation readLocation() {
        String city = System.getProperty("amap.city");
        if (TextUtils.isEmpty(city)) {
            return failure("no location is set (System property amap.city)");
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(System.getProperty("amap.latitude", "0"));
            longitude = Double.parseDouble(System.getProperty("amap.longitude", "0"));
        } catch (NumberFormatException e) {
            return failure("amap.latitude or amap.longitude is not a number");
        }
        return new AMapLocation(AMapLocation.LOCATION_SUCCESS, "success", city,
                System.getProperty("amap.province", ""), System.getProperty("amap.citycode", ""),
                latitude, longitude);
    }

    private static AMapLocation failure(String info) {
        return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, info, "", "", "", 0, 0);
    }
}
