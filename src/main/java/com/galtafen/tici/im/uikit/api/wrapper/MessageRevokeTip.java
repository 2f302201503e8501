package com.galtafen.tici.im.uikit.api.wrapper;

import android.text.TextUtils;

import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The tip that stands in a conversation where a message was recalled.
 */
public class MessageRevokeTip {

    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        String who = TextUtils.isEmpty(revokeAccount) ? item.getFromAccount() : revokeAccount;
        if (who != null && who.equals(NimUIKit.getAccount())) {
            return "你撤回了一条消息";
        }
        return "\"" + NimUIKit.getUserName(who) + "\"撤回了一条消息";
    }
}
