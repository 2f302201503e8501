// Stand-in for the AMap location SDK's AMapLocation: one fix (error code 0) or one failure
// (non-zero error code with its info; the address fields are then empty).
package com.amap.api.location;

public class AMapLocation {
    public static final int LOCATION_SUCCESS = 0;
    /** No fix could be had: here, no location is set. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;

    private final int mErrorCode;
    private final String mErrorInfo;
    private final String mCity;
    private final String mProvince;
    private final String mCityCode;
    private final double mLatitude;
    private final double mLongitude;

    AMapLocation(int errorCode, String errorInfo, String city, String province, String cityCode,
                 double latitude, double longitude) {
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
        mCity = city;
        mProvince = province;
        mCityCode = cityCode;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getCity() {
        return mCity;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
