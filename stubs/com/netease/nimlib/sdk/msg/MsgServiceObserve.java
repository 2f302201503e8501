// Stand-in for the NetEase IM SDK class MsgServiceObserve: incoming messages, recent-contact
// changes and custom notifications of the signed-in account, told on the main looper.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgServiceObserve {

    static final String RECEIVE_MESSAGE = "receiveMessage";
    static final String RECENT_CONTACT = "recentContact";
    static final String CUSTOM_NOTIFICATION = "customNotification";

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        NIMClient.observe(RECEIVE_MESSAGE, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        NIMClient.observe(RECENT_CONTACT, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        NIMClient.observe(CUSTOM_NOTIFICATION, observer, register);
    }
}
