// Stand-in for the NetEase IM SDK type InvocationFuture: the outcome of a call, handed to the
// callback on the main looper.
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {

    private final T result;
    private final int code;

    public InvocationFuture(T result) {
        this(result, ResponseCode.RES_SUCCESS);
    }

    private InvocationFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public static <T> InvocationFuture<T> failed(int code) {
        return new InvocationFuture<>(null, code);
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NIMClient.runOnMain(() -> {
            if (code == ResponseCode.RES_SUCCESS) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        });
    }
}
