/*
 * Holds one process-wide IHttpCacheInterface and forwards reads and writes to it. Until register
 * is called, writes are dropped and reads return null.
 */
package com.galtafen.http.httprequest.plugin;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galtafen.http.httprequest.RequestParameter;

import java.util.HashMap;

public class MaleHttpCache {


    private IHttpCacheInterface _httpCache;

    public static MaleHttpCache sInstance = null;
    private boolean mInitialized = false;

    private MaleHttpCache() {
        mInitialized = false;
    }

    /**
     * Creates the single instance lazily on first use.
     */
    public static MaleHttpCache getInstance() {
        if (sInstance == null) {
            synchronized (MaleHttpCache.class) {
                if (sInstance == null) {
                    sInstance = new MaleHttpCache();
                }
            }
        }
        return sInstance;
    }

    public void writeCache(@NonNull String realUrl, @NonNull String json, RequestParameter params) {
        if (mInitialized) {
            _httpCache.writeCache(realUrl, json, params);
        }
    }

    /* 获得缓存，并且输出状态 实际的缓存状态。   */
    public HashMap<String, String> readCache(@NonNull String realUrl, RequestParameter params, Context context) {
        if (mInitialized) {
            return _httpCache.readCache(realUrl, params, context);
        }
        // Reached only before register, so callers must handle a null result.
        return null;
    }

    /**
     * A later call replaces the earlier implementation.
     */
    public void register(IHttpCacheInterface httpCache) {
        _httpCache = httpCache;
        mInitialized = true;
    }
}
