package com.galtafen.tici.im.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * The digest that the recent-contacts list shows for a conversation's last message.
 */
public abstract class RecentCustomization {

    public abstract String getDefaultDigest(RecentContact recent);
}
