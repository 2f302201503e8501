/*
 * Routes java.net cookie handling through the Android WebView cookie store, so HTTP code and
 * WebViews share one set of cookies. The constructor wipes the WebView cookies and syncs; get
 * builds a single Cookie request header from the store for the URI; put tells the optional
 * listener and then writes every Set-Cookie or Set-Cookie2 value into the store. The in-memory
 * store inherited from CookieManager is bypassed, and getCookieStore throws.
 */
package com.galtafen.http.httprequest.cookie;

import android.content.Context;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages cookies for java.net.CookieHandler.
 */
public class XhrWebkitCookieManager extends CookieManager {
    /**
     * Optional; when set, put calls it once per response before any cookie is stored.
     */
    private CookiePutInListener mListener;
    private static final String TAG = "XhrWebkitCookieManager";
    private android.webkit.CookieManager mWebkitCookieManager ;

    /**
     * setOnCookiePutInListener 回调注入
     */
    public void setOnCookiePutInListener(CookiePutInListener listener) {
        mListener = listener;
    }

    public XhrWebkitCookieManager(Context ctx) {

        // A null store makes the superclass keep its own default store, which the overridden get
        // and put never touch; they also never consult the policy given here.
        super(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);

        CookieSyncManager.createInstance(ctx); // 创建CookieSyncManager
        mWebkitCookieManager = android.webkit.CookieManager.getInstance(); // 获取CookieManager实例
        mWebkitCookieManager.setAcceptCookie(true); // 设置允许接收cookie
        // Every construction clears all cookies already in the WebView store, including ones that
        // WebViews set.
        mWebkitCookieManager.removeAllCookie(); // 删除存在的Cookie
        CookieSyncManager.getInstance().sync(); // 同步
    }

    @Override
    public Map<String, List<String>> get(URI uri,
            Map<String, List<String>> requestHeaders) throws IOException {

        // Null arguments fail loudly here, while put just returns on null.
        if (uri == null || requestHeaders == null) {
            throw new IllegalArgumentException("Argument is null");
        }

        // 获取Cookie
        String url = uri.toString();
        Map<String, List<String>> responseHeaders = new HashMap<String, List<String>>();
        // getCookie gives back the whole cookie string for the URL, or null when none match; then
        // the map stays empty and no Cookie header is added.
        String cookie = mWebkitCookieManager.getCookie(url);
        if (cookie != null) {
            responseHeaders.put("Cookie", Arrays.asList(cookie));
        }
        return responseHeaders;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders)
            throws IOException {

        if (uri == null || responseHeaders == null) {
            return;
        }

        // 存储Cookie
        // Save cookies from response

        String url = uri.toString();
        // Called for every response, even one with no Set-Cookie header.
        if(mListener!=null){
            mListener.onCookiePutIn(uri);
        }
        for (String headerKey : responseHeaders.keySet()) {
            // HttpURLConnection header maps use a null key for the status line, so null keys are
            // skipped before the case-insensitive name check.
            if ((headerKey == null)
                    || !(headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey
                    .equalsIgnoreCase("Set-Cookie"))) {
                continue;
            }
            for (String headerValue : responseHeaders.get(headerKey)) {
                // Each header value is stored as-is; a response with two Set-Cookie values makes
                // two setCookie calls for the same URL.
                mWebkitCookieManager.setCookie(url, headerValue);
            }
        }
    }

    @Override
    public CookieStore getCookieStore() {
        // There is no CookieStore view of the WebView cookies, so callers must use get and put.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCookiePolicy(CookiePolicy cookiePolicy) {
        super.setCookiePolicy(cookiePolicy);
    }

    public interface CookiePutInListener {
        /**
         * cookie放入回调
         */
        public void onCookiePutIn(URI uri);

    }

}
