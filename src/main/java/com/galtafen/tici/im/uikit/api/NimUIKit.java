/*
 * Holds the chat kit's shared state in static fields: the signed-in account, a map from attachment
 * class to message row class, and single slots for the push content, recent session and one-to-one
 * session customizations. init seeds the account from the IM client, login updates it on success
 * before passing the result on, and logout clears it. The setters have to run before the screens
 * that read these slots, because until then the getters return null.
 */
package com.galtafen.tici.im.uikit.api;

import android.content.Context;
import android.text.TextUtils;

import com.galtafen.tici.im.uikit.api.model.main.CustomPushContentProvider;
import com.galtafen.tici.im.uikit.api.model.recent.RecentCustomization;
import com.galtafen.tici.im.uikit.api.model.session.SessionCustomization;
import com.galtafen.tici.im.uikit.business.session.activity.P2PMessageActivity;
import com.galtafen.tici.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat kit's entry: IM login and logout, the one-to-one chat screen, and the app's
 * customizations (message holders per attachment class, push content, recent digests, options).
 */
public class NimUIKit {

    /**
     * The account the kit treats as signed in; it is null after logout and may be null before any
     * login.
     */
    private static String account;
    /**
     * Maps each attachment class to one holder class; registering the same attachment again
     * replaces the earlier holder.
     */
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> holders = new HashMap<>();
    private static CustomPushContentProvider customPushContentProvider;
    private static RecentCustomization recentCustomization;
    private static SessionCustomization commonP2PSessionCustomization;

    public static void init(Context appContext) {
        // NIMClient.init has signed in already when a login was saved.
        account = NIMClient.getCurrentAccount();
    }

    public static void login(LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Saved before the caller's callback runs, so getAccount already returns the new
                // account inside onSuccess.
                account = param.getAccount();
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                // Failures and exceptions pass straight through and leave the stored account as it
                // was.
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }

    public static void logout() {
        // Only the field kept here is cleared.
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    /** The profile name of the account, or the account itself when none is known. */
    public static String getUserName(String who) {
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(who);
        // Falls back to the account id when no profile is cached or the profile's name is empty.
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : who;
    }

    public static void startP2PSession(Context from, String sessionId) {
        P2PMessageActivity.start(from, sessionId);
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment, Class<? extends MsgViewHolderBase> holder) {
        holders.put(attachment, holder);
    }

    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(Class<? extends MsgAttachment> attachment) {
        // Returns null for an attachment class that was never registered, because the lookup is by
        // exact class and not by superclass.
        return holders.get(attachment);
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static void setRecentCustomization(RecentCustomization customization) {
        recentCustomization = customization;
    }

    public static RecentCustomization getRecentCustomization() {
        return recentCustomization;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return commonP2PSessionCustomization;
    }
}
