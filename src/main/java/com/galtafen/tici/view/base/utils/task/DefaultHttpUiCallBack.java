/*
 * Implements HttpUiCallBack with empty success, failure and exception methods, so an instance
 * ignores every outcome and a subclass overrides only the callbacks it needs.
 */
package com.galtafen.tici.view.base.utils.task;

import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;

public class DefaultHttpUiCallBack<T> implements HttpUiCallBack<T> {
    @Override
    public void onSuccess(BaseActivity activity, T t) {

    }

    @Override
    public void onFailure(BaseActivity activity, String msg) {

    }

    @Override
    public void onException(BaseActivity activity, Throwable throwable) {

    }
}
