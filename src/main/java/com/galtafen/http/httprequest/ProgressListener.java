package com.galtafen.http.httprequest;

/**
 * 网络请求回调接口 <br/>
 */
public interface ProgressListener {

    /**
     * 上传&下载进度回调
     *
     * @param current 当前进度
     * @param total   总大小
     * @param done    是否已完成
     */
    void onProgress(long current, long total, boolean done);
}
