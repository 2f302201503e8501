/*
 * Holds one shared instance whose fields start empty. init() fills in the app version and channel
 * from the package manager and loads or creates a stored random id; the token is set separately
 * through setToken. The getters only read these fields or Build, so they can be called before
 * init(), where they return "" (or "none" for the network type).
 */
package com.galtafen.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.UUID;

/**
 * The device and app facts that every HTTP request carries as headers, and the login token.
 * Each value is non-null (OkHttp refuses a null header); before init() they are empty.
 */
public class DeviceManager {
    private static final String PREFS = "device";
    private static final DeviceManager sInstance = new DeviceManager();

    private Context mContext;
    private String mToken = "";
    private String mAppVersion = "";
    private String mChannel = "";
    private String mDeviceId = "";

    public static DeviceManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            mAppVersion = info.versionName == null ? "" : info.versionName;
            ApplicationInfo app = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // CHANNEL meta-data of any type is turned into text. If the meta-data or the key is
            // missing, the channel stays "".
            if (app.metaData != null && app.metaData.get("CHANNEL") != null) {
                mChannel = String.valueOf(app.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A random id kept for this install stands in for the device id: reading the IMEI needs a
        // permission that the app never asks for.
        SharedPreferences sp = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The id lives in private preferences, so it stays the same across launches until the
        // app's data is cleared. apply() writes it in the background while mDeviceId is already
        // set.
        mDeviceId = sp.getString("uuid", null);
        if (mDeviceId == null) {
            mDeviceId = UUID.randomUUID().toString();
            sp.edit().putString("uuid", mDeviceId).apply();
        }
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        // Null becomes "" so the token keeps the non-null rule the headers rely on.
        mToken = token == null ? "" : token;
    }

    public String getPhoneVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public String getSystemModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getPackageName() {
        return mContext == null ? "" : mContext.getPackageName();
    }

    public String getDeviceImei() {
        return mDeviceId;
    }

    /** "wifi", "mobile" or "none". */
    public String getAPNType() {
        // Before init() there is no context to ask, so this reports no network.
        if (mContext == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no ConnectivityManager and having no active network both count as "none".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
