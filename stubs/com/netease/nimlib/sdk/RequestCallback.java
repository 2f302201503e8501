// Stand-in for the NetEase IM SDK interface RequestCallback: the outcome of a call, on the main looper.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
