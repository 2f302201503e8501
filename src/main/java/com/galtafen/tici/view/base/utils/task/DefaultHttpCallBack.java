/*
 * Extends HttpCallback with empty success and failure methods, so an instance ignores both
 * outcomes unless a subclass overrides them.
 */
package com.galtafen.tici.view.base.utils.task;

import com.galtafen.http.httprequest.HttpCallback;

public class DefaultHttpCallBack<T> extends HttpCallback<T> {


    @Override
    public void onSuccess(int code, T data) {
    }

    @Override
    public void onFailure(int errorCode, String msg, Throwable ex) {
    }

}
