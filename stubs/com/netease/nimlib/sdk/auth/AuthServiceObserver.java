// Stand-in for the NetEase IM SDK class AuthServiceObserver: login status and other devices.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;

public class AuthServiceObserver {

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        NIMClient.observe("onlineStatus", observer, register);
    }

    /** Other devices of the account; in this process there never are any. */
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        NIMClient.observe("otherClients", observer, register);
    }
}
