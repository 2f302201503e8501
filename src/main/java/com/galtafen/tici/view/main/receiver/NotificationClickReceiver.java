/*
 * Handles a notification-click broadcast by reading a link type and URL from the intent extras and
 * passing both, with the context, to JumpUtils.jump, which does the navigation.
 */
package com.galtafen.tici.view.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galtafen.tici.view.main.utils.JumpUtils;

public class NotificationClickReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        int linkType = intent.getIntExtra("linkType", 0);
        String linkUrl = intent.getStringExtra("linkUrl");
        // A missing linkType extra reads as 0 and a missing linkUrl as null, so if either is
        // absent the click does nothing.
        if (!TextUtils.isEmpty(linkUrl) && linkType != 0) {
            JumpUtils.jump(
                    linkType,
                    linkUrl,
                    context
            );
        }
    }
}
