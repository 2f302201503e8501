// Stand-in for the NetEase IM SDK class StatusBarNotificationConfig: how NIMClient shows the
// status-bar notice of an incoming message.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public boolean ring = true;
    public boolean vibrate = true;
}
