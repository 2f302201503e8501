package com.galtafen.tici.view.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galtafen.tici.view.base.BaseWebViewActivity;
import com.galtafen.tici.view.main.MainHomePageActivity;
import com.galtafen.tici.view.settings.CaibeiRechargeActivity;
import com.galtafen.tici.view.settings.EverydayAwardActivity;
import com.galtafen.tici.view.settings.InvitationActivity;
import com.galtafen.tici.view.settings.LongImageActivity;
import com.galtafen.tici.view.settings.MemberActivity;
import com.galtafen.tici.view.settings.MissionActivity;

/**
 * Opens what a banner, ad or system notice links to. link_type:
 * 0 none; 1 web page (link_url is its address); 2 a user's home page (link_url is the user id);
 * 3 a screen of the app, link_url naming it: "recharge", "member", "invitation", "mission",
 * "award"; 4 a tall picture (link_url is the image address). Anything else is ignored.
 */
public class JumpUtils {
    private static final int TYPE_WEB = 1;
    private static final int TYPE_USER = 2;
    private static final int TYPE_PAGE = 3;
    private static final int TYPE_LONG_IMAGE = 4;

    public static void jump(int linkType, String linkUrl, Context context) {
        if (context == null || TextUtils.isEmpty(linkUrl)) return;
        Intent intent = null;
        switch (linkType) {
            case TYPE_WEB:
                intent = new Intent(context, BaseWebViewActivity.class);
                intent.putExtra("ClickUrl", linkUrl);
                break;
            case TYPE_USER:
                intent = new Intent(context, MainHomePageActivity.class);
                intent.putExtra("userId", linkUrl);
                break;
            case TYPE_PAGE:
                Class<?> page = page(linkUrl);
                if (page != null) intent = new Intent(context, page);
                break;
            case TYPE_LONG_IMAGE:
                intent = new Intent(context, LongImageActivity.class);
                intent.putExtra("url", linkUrl);
                break;
            default:
                break;
        }
        if (intent == null) return;
        // A notification tap arrives with the receiver's context, which has no task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Class<?> page(String name) {
        switch (name) {
            case "recharge":
                return CaibeiRechargeActivity.class;
            case "member":
                return MemberActivity.class;
            case "invitation":
                return InvitationActivity.class;
            case "mission":
                return MissionActivity.class;
            case "award":
                return EverydayAwardActivity.class;
            default:
                return null;
        }
    }
}
