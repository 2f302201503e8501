/*
 * Reads the serialized message list from the SDK's notify-content extra, starts a P2P chat with
 * the sender of the first message, and finishes at once without setting a layout; an absent or
 * empty list only finishes.
 */
package com.galtafen.tici.view.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

public class FakeActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList tmp = (ArrayList) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (tmp != null && tmp.size() > 0) {
            NimUIKit.startP2PSession(this, ((IMMessage) tmp.get(0)).getFromAccount());
        }
        finish();
    }
}
