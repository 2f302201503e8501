// Stand-in for the NetEase IM SDK class AuthService: sign in and out of the in-process IM.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

    /** Any account with a token signs in (there is no IM cloud to check the token against). */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return InvocationFuture.failed(ResponseCode.RES_EPASSWORD);
        }
        NIMClient.setLogin(info.getAccount(), StatusCode.LOGINING);
        NIMClient.setLogin(info.getAccount(), StatusCode.LOGINED);
        return new InvocationFuture<>(info);
    }

    public void logout() {
        if (NIMClient.getCurrentAccount() != null) {
            NIMClient.setLogin(null, StatusCode.UNLOGIN);
        }
    }

    /** No other device of this account exists in this process, so there is none to kick. */
    public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        return InvocationFuture.failed(ResponseCode.RES_EUNEXIST);
    }
}
