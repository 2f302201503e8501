/*
 * Builds HttpRequest objects on one shared Config. On first use of the class, the static block
 * creates that Config from the application context and sets the process-wide default
 * CookieHandler. Each call to create and to the WebSocket helpers builds a new OkHttpRequestImpl.
 * Send, close and reconnect can therefore reach an open connection only through state held outside
 * that instance.
 */
package com.galtafen.http.httprequest;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;

import com.galtafen.base.base.ContextHolder;
import com.galtafen.http.httprequest.OkHttp.CaiWebSocket;
import com.galtafen.http.httprequest.OkHttp.OkHttpRequestImpl;
import com.galtafen.http.httprequest.cookie.XhrWebkitCookieManager;

import java.net.CookieHandler;

/**
 * 网络请求工厂类
 */
public class HttpRequestFactory {

    private String TAG = "HttpRequestFactory";
    private static Config sConfig;

    static {
        // Runs once, when the class is first used. If ContextHolder has no context yet, the Config
        // constructor throws, and class initialisation fails with ExceptionInInitializerError.
        init(ContextHolder.getApplicationContext());
    }

    private static void init(Context context) {
        sConfig = new Config(context);
        // Replaces any CookieHandler set earlier for the whole process.
        CookieHandler.setDefault(new XhrWebkitCookieManager(context));
    }

    /**
     * 创建HttpRequest请求
     *
     * @return HttpRequest
     */
    public static HttpRequest create() {
        return new OkHttpRequestImpl(sConfig);
    }

    public static void createWebSocket(CaiWebSocket.WebSocketListener listener,String url,Activity activity){
        new OkHttpRequestImpl(sConfig).initWebSocket(listener,url,activity);
    }

    public static void sendWebSocketMessage(String message){
        new OkHttpRequestImpl(sConfig).sendMessage(message);
    }

    public static void closeWebSocket(){
        new OkHttpRequestImpl(sConfig).closeConnect();
    }

    public static void reconnectWebSocket(String url){
        new OkHttpRequestImpl(sConfig).reconnectWebSocket(url);
    }

    /**
     * 获取CookieHandler
     */
    public static CookieHandler getCookieHandler() {
        return CookieHandler.getDefault();
    }

    public static void clearCookie() {
        // Clears the WebView cookie store held by the platform CookieManager.
        CookieManager.getInstance().removeAllCookie();
    }
}
