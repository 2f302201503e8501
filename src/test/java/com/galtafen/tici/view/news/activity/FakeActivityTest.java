/*
 * Checks the path from an incoming P2P message to its chat screen. The test delivers a text
 * message to the logged-in account as if it came from another user, then reads the status-bar
 * notification the app posted for it. It follows the notification's tap intent into FakeActivity
 * and checks that FakeActivity finishes itself at once and starts the chat with the sender.
 * Teardown runs finishAll after the test.
 */
package com.galtafen.tici.view.news.activity;

import static com.galtafen.tici.view.news.ChatTestSupport.finishAll;
import static com.galtafen.tici.view.news.ChatTestSupport.idle;
import static com.galtafen.tici.view.news.ChatTestSupport.logIn;
import static com.galtafen.tici.view.news.ChatTestSupport.newUser;
import static com.galtafen.tici.view.news.ChatTestSupport.start;
import static com.galtafen.tici.view.news.ChatTestSupport.startSdks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.im.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import ticiserver.Store;

/** A tap on the IM's status-bar notice opens the chat with its sender through FakeActivity. */
@RunWith(TiciTestRunner.class)
public class FakeActivityTest {

    @After
    public void tearDown() {
        finishAll();
    }

    @Test
    public void theNoticeOfAnIncomingMessageOpensTheChatWithItsSender() {
        Store.User me = newUser("Ray", 2, 0);
        Store.User sender = newUser("Sue", 1, 1);
        // startSdks runs after both users exist and before logIn, which is the order that logIn
        // and message delivery require.
        startSdks();
        logIn(me);
        IMMessage text = MessageBuilder.createTextMessage(String.valueOf(me.user_id), SessionTypeEnum.P2P, "在吗");
        // Setting the from account to the sender while addressing the message to the logged-in
        // account makes this send arrive as an incoming message from Sue.
        text.setFromAccount(String.valueOf(sender.user_id));
        NIMClient.getService(MsgService.class).sendMessage(text, false);
        idle();

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification is checked; the test posts nothing else before reading it.
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        // The shadow exposes the Intent stored in the PendingIntent, so the tap can be replayed
        // without going through the system.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(FakeActivity.class.getName(), tap.getComponent().getClassName());
        FakeActivity fake = start(FakeActivity.class, tap);
        // FakeActivity finishes during its start, leaving only the chat screen it launched.
        assertTrue(fake.isFinishing());
        Intent chat = shadowOf(fake).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is keyed by the sender's id as a string under P2PMessageActivity.EXTRA_ACCOUNT.
        assertEquals(String.valueOf(sender.user_id), chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }
}
