package com.galtafen.http.httprequest;

import java.io.InputStream;

/**
 * 下载网络流的回调
 */
public interface StreamCallback extends ProgressListener {

    /**
     * 下载流成功的回调
     *
     * @param statusCode 返回的状态码
     * @param stream     返回的流
     */
    void onSuccess(int statusCode, InputStream stream);

    /**
     * 下载流失败的回调
     *
     * @param statusCode 返回的状态码
     * @param url        请求的url
     * @param throwable  异常
     */
    void onFailure(int statusCode, String url,
                   Throwable throwable);
}
