/*
 * Keeps the signed-in IM account in a static field and hands out the notification config that
 * BaseApplication builds.
 */
package com.galtafen.tici.view.news.im;

import com.galtafen.tici.view.base.BaseApplication;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信账号与通知栏配置的缓存
 */
public class DemoCache {

    private static String account;

    public static void setAccount(String imAccount) {
        account = imAccount;
    }

    /**
     * Sets the account back to null, the state before any setAccount call.
     */
    public static void clear() {
        account = null;
    }

    /** The app's own config (ring and vibrate on). */
    public static StatusBarNotificationConfig getNotificationConfig() {
        return BaseApplication.getInstance().getStatusConfig(true, true);
    }
}
