// Stand-in for the NetEase IM SDK class NIMClient. The IM cloud can't be had: the signed-in
// account, the messages and the recent contacts are kept in memory in this process.
package com.netease.nimlib.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the whole IM state in static fields of this process. init clears the cached services and
 * observers, then signs in at once when it is given a login. Services are built by reflection and
 * cached per class. Observers hear their events later, through posts to the main looper.
 */
public class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static final Map<String, List<Observer<?>>> observers = new HashMap<>();
    private static Context context;
    private static SDKOptions options = new SDKOptions();
    private static boolean notificationOn = true;
    private static String account;
    private static StatusCode status = StatusCode.UNLOGIN;

    /**
     * Starts the IM afresh, as a new process would (nothing is kept from an earlier init), and keeps
     * the options; with a saved login it signs in at once, as the SDK's auto-login does.
     */
    public static void init(Context ctx, LoginInfo loginInfo, SDKOptions sdkOptions) {
        synchronized (NIMClient.class) {
            services.clear();
            observers.clear();
        }
        account = null;
        status = StatusCode.UNLOGIN;
        notificationOn = true;
        context = ctx.getApplicationContext();
        options = sdkOptions != null ? sdkOptions : new SDKOptions();
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                // Needs a public no-argument constructor; a class without one ends in
                // IllegalArgumentException, not null.
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no such service: " + clazz, e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    public static void toggleNotification(boolean on) {
        notificationOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        options.statusBarNotificationConfig = config;
    }

    public static String getCurrentAccount() {
        return account;
    }

    public static StatusCode getStatus() {
        return status;
    }

    /** Stand-in's own: AuthService reports the signed-in account and status here; observers are told. */
    public static void setLogin(String newAccount, StatusCode newStatus) {
        account = newAccount;
        status = newStatus;
        emit("onlineStatus", newStatus);
    }

    /** Stand-in's own: registers or removes an observer of the named event. */
    public static synchronized void observe(String event, Observer<?> observer, boolean register) {
        List<Observer<?>> list = observers.get(event);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(event, list);
        }
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    /** Stand-in's own: tells every observer of the event on the main looper. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> void emit(final String event, final T value) {
        List<Observer<?>> list = observers.get(event);
        if (list == null) {
            return;
        }
        for (final Observer<?> observer : new ArrayList<>(list)) {
            runOnMain(() -> {
                // Checked again when the post runs, so an observer removed after emit but before
                // its turn is not told.
                if (isObserving(event, observer)) {
                    ((Observer<T>) observer).onEvent(value);
                }
            });
        }
    }

    private static synchronized boolean isObserving(String event, Observer<?> observer) {
        List<Observer<?>> list = observers.get(event);
        return list != null && list.contains(observer);
    }

    /** Stand-in's own: callbacks and observers run on the main looper. */
    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Stand-in's own: the status-bar notice of an incoming message, as the options configure it. */
    public static void showNotification(IMMessage message) {
        StatusBarNotificationConfig config = options.statusBarNotificationConfig;
        if (!notificationOn || context == null || config == null) {
            return;
        }
        Intent intent = config.notificationEntrance != null ? new Intent(context, config.notificationEntrance)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        ArrayList<IMMessage> content = new ArrayList<>();
        content.add(message);
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NimUserInfo info = getService(UserService.class).getUserInfo(message.getFromAccount());
        String nick = info != null && info.getName() != null ? info.getName() : message.getFromAccount();
        String text = options.messageNotifierCustomization == null ? null
                : options.messageNotifierCustomization.makeNotifyContent(nick, message);
        if (text == null) {
            text = message.getPushContent() != null ? message.getPushContent()
                    : nick + ": " + (message.getMsgType() == MsgTypeEnum.text ? message.getContent() : "[新消息]");
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("nim_message", "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "nim_message");
        } else {
            builder = new Notification.Builder(context);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setAutoCancel(true)
                .setLights(config.ledARGB, config.ledOnMs, config.ledOffMs)
                .setDefaults((config.ring ? Notification.DEFAULT_SOUND : 0) | (config.vibrate ? Notification.DEFAULT_VIBRATE : 0))
                .setContentIntent(PendingIntent.getActivity(context, message.getSessionId().hashCode(), intent, flags));
        // The id comes from the session id's hash, so a new message in the same session replaces
        // that session's earlier notice.
        manager.notify(message.getSessionId().hashCode(), builder.build());
    }
}
