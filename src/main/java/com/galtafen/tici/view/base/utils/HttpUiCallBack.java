package com.galtafen.tici.view.base.utils;

import com.galtafen.tici.view.base.BaseActivity;

/**
 * Receives the outcome of an HttpWithUiTask on the main thread: the data of a successful
 * envelope, the message of a failed one, or the exception the request threw.
 */
public interface HttpUiCallBack<T> {
    void onSuccess(BaseActivity activity, T t);

    void onFailure(BaseActivity activity, String msg);

    void onException(BaseActivity activity, Throwable throwable);
}
