// Stand-in for the NetEase IM SDK class CustomNotificationConfig: whether a custom notification
// pushes and counts as unread.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotificationConfig implements Serializable {
    public boolean enablePush = true;
    public boolean enableUnreadCount = true;
}
