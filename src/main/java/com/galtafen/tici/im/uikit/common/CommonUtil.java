package com.galtafen.tici.im.uikit.common;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Tag bits of a recent contact (bit 1 pins it to the top of the list).
 */
public class CommonUtil {

    public static void addTag(RecentContact recent, long tag) {
        recent.setTag(recent.getTag() | tag);
    }

    public static void removeTag(RecentContact recent, long tag) {
        recent.setTag(recent.getTag() & ~tag);
    }
}
