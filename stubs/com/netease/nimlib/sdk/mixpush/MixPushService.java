// Stand-in for the NetEase IM SDK class MixPushService: switches vendor push on and off.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;

public class MixPushService {

    private boolean enabled = true;

    /** Fails with RES_ESTATE_ALREADY when push is already in the asked state. */
    public synchronized InvocationFuture<Void> enable(boolean enable) {
        if (enabled == enable) {
            return InvocationFuture.failed(ResponseCode.RES_ESTATE_ALREADY);
        }
        enabled = enable;
        return new InvocationFuture<>(null);
    }
}
