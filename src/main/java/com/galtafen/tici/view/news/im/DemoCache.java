package com.galtafen.tici.view.news.im;

import com.galtafen.tici.view.base.BaseApplication;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信账号与通知栏配置的缓存
 */
public class DemoCache {

    private static String account;
    private static StatusBarNotificationConfig notificationConfig;

    public static void setAccount(String imAccount) {
        account = imAccount;
    }

    public static String getAccount() {
        return account;
    }

    public static void clear() {
        account = null;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    /** The config that was set, else the app's own (ring and vibrate on). */
    public static StatusBarNotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            return BaseApplication.getInstance().getStatusConfig(true, true);
        }
        return notificationConfig;
    }
}
