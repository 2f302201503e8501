/*
 * Handles taps on vendor push notifications by opening MainActivity in a new task, and reports
 * notification cleanup as handled for any id. initLaunchComponent resolves an entrance activity
 * from the notification config, and falls back to the package's launch activity when none is set.
 */
package com.galtafen.tici.view.news.im.mixpush;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galtafen.tici.view.main.MainActivity;
import com.galtafen.tici.view.news.im.DemoCache;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

import java.util.Map;

public class DemoMixPushMessageHandler implements MixPushMessageHandler {
    /**
     * 收到厂商推送，并点击后，可以跳转的页面上下文内容
     */
    public static final String PAYLOAD_SESSION_ID = "sessionID";
    /**
     * Together with PAYLOAD_SESSION_ID, these name the payload keys that describe which session a
     * push belongs to.
     */
    public static final String PAYLOAD_SESSION_TYPE = "sessionType";

    @Override
    public boolean cleanMixPushNotifications(int i) {
        // Returns true whatever id is passed, without clearing anything itself.
        return true;
    }

    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> map) {
        // Every tap opens MainActivity. The payload map, including the session id and type keys
        // declared above, is not read here. The push client's context is no Activity: a new task.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    private ComponentName initLaunchComponent(Context context) {
        Class<? extends Activity> clazz = DemoCache.getNotificationConfig().notificationEntrance;
        // With no entrance class configured, the component of the package manager's launch intent
        // for this package is used instead.
        if (clazz == null) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            return intent.getComponent();
        } else {
            return new ComponentName(context, clazz);
        }
    }
}
