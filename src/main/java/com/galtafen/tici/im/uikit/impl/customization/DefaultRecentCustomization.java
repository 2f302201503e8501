package com.galtafen.tici.im.uikit.impl.customization;

import com.galtafen.tici.im.uikit.api.model.recent.RecentCustomization;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * The kit's own digests: a text shows itself, other kinds a bracketed label.
 */
public class DefaultRecentCustomization extends RecentCustomization {

    @Override
    public String getDefaultDigest(RecentContact recent) {
        switch (recent.getMsgType()) {
            case text:
                return recent.getContent();
            case image:
                return "[图片]";
            case custom:
                return "[自定义消息]";
            default:
                return "";
        }
    }
}
