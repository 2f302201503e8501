/*
 * Contract for a pluggable HTTP response cache keyed by request URL; MaleHttpCache forwards to one
 * implementation, and readCache returns a string map that also reports the cache state.
 */
package com.galtafen.http.httprequest.plugin;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galtafen.http.httprequest.RequestParameter;

import java.util.HashMap;

public interface IHttpCacheInterface {

    void writeCache(@NonNull String realUrl, @NonNull String json, RequestParameter params);

    /* 获得缓存，并且输出状态 实际的缓存状态。   */
    HashMap<String, String> readCache(@NonNull String realUrl, RequestParameter params, Context context);
}
