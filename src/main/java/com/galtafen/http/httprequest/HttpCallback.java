package com.galtafen.http.httprequest;

/**
 * 网络请求回调接口 <br/>
 */
public abstract class HttpCallback<T> extends TType<T>
    implements ProgressListener {

    /**
     * 上传&下载进度回调
     *
     * @param current 当前进度
     * @param total   总大小
     * @param done    是否已完成
     */
    @Override
    public void onProgress(long current, long total, boolean done) {
    }

    /**
     * 请求失败的回调
     *
     * @param statusCode 返回的状态码
     * @param url        请求的url
     * @param throwable  异常
     */
    public abstract void onFailure(int statusCode, String url,
                                   Throwable throwable);

    /**
     * 请求成功时的回调
     *
     * @param statusCode 返回的状态码
     * @param response   请求返回的数据
     */
    public abstract void onSuccess(int statusCode, T response);

}
