/*
 * Reads the network layer's settings from Android resources through the Context given at
 * construction, which must not be null. Each getter looks its value up again on every call, so
 * results follow the current resource values. The three timeout getters return integer arrays, and
 * the boolean getters parse string resources.
 */
package com.galtafen.http.httprequest;

import android.content.Context;

import com.galtafen.http.R;

import java.io.File;

/**
 * Xhr Config
 */

public class Config {

    /**
     * header user-agent
     */
    public static final String USER_AGENT = "User-Agent";
    /**
     * 环境参数
     */
    public static final String ENV_PARAMS = "EnvParams";
    /**
     * channel
     */
    public static final String CHANNEL = "channel";
    private Context mContext;
    private static String sUserAgent;

    public Config(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        mContext = context;

    }

    /**
     * normal request 的默认超时时间
     */
    public int[] normalTimeoutMs() {
        // Each call returns the array that the resources provide for the normal-request timeouts.
        return mContext.getResources().getIntArray(R.array.xhr_normal_timeoutMs);
    }

    /**
     * download 的默认超时时间
     */
    public int[] downloadTimeoutMs() {
        return mContext.getResources().getIntArray(R.array.xhr_download_timeoutMs);
    }

    /**
     * upload 的默认超时时间
     */
    public int[] uploadTimeoutMs() {
        return mContext.getResources().getIntArray(R.array.xhr_upload_timeoutMs);
    }

    /**
     * 是否对https证书验证
     */
    public boolean enableSSLVerification() {
        // Any value except "false" in any case turns verification on, so "yes" or "TRUE" both give
        // true.
        return !"false".equalsIgnoreCase(mContext.getString(R.string.xhr_sslVerification));
    }

    /**
     * 是否开启cache
     */
    public boolean enableCache() {
        // Unlike the SSL switch, only "true" in any case turns caching on, so any other text gives
        // false.
        return "true".equalsIgnoreCase(mContext.getString(R.string.xhr_enableCache));
    }

    /**
     * 缓存的最大容量
     */
    public int cacheMaxSize() {
        // A value that is not a plain integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(mContext.getString(R.string.xhr_cacheMaxSize));
    }

    /**
     * 缓存存放位置
     */
    public File cacheDir() {
        File dir = mContext.getCacheDir();
        // getCacheDir can return null, and then this method returns null, so callers must check.
        if (dir != null) {
            return new File(dir, "xhrcache");
        }
        return null;
    }
}
