/*
 * Checks that each custom message card is drawn by its holder in the P2P chat and that taps on its
 * links start the right screens. The card helper wraps a type and data JSON, parses it with
 * CustomParser, and sends it through the IM service with the chosen sender. The test sends two
 * cards from the logged-in user, opens the chat, and then sends five cards from the peer, for
 * seven rows. Each row is scrolled into view before it is read or tapped.
 */
package com.galtafen.tici.view.news.im.holder;

import static com.galtafen.tici.view.news.ChatTestSupport.finishAll;
import static com.galtafen.tici.view.news.ChatTestSupport.idle;
import static com.galtafen.tici.view.news.ChatTestSupport.logIn;
import static com.galtafen.tici.view.news.ChatTestSupport.newUser;
import static com.galtafen.tici.view.news.ChatTestSupport.start;
import static com.galtafen.tici.view.news.ChatTestSupport.startSdks;
import static com.galtafen.tici.view.news.ChatTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.im.uikit.business.session.activity.P2PMessageActivity;
import com.galtafen.tici.view.base.BaseWebViewActivity;
import com.galtafen.tici.view.main.MainDynamicActivity;
import com.galtafen.tici.view.main.MainHomePageActivity;
import com.galtafen.tici.view.news.messaging.CustomParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ticiserver.Store;

/** The custom message cards, parsed by CustomParser and drawn in the chat by the holders BaseApplication registers. */
@RunWith(TiciTestRunner.class)
public class MessageHoldersTest {

    @After
    public void tearDown() {
        finishAll();
    }

    /** A custom message from one account to another, as the IM delivers the server's cards. */
    private static void card(int from, int to, int type, String data) {
        // The JSON shape {"type":...,"data":...} is what CustomParser reads; data is inserted as
        // raw JSON, so callers must pass a valid object.
        IMMessage message = MessageBuilder.createCustomMessage(String.valueOf(to), SessionTypeEnum.P2P, null,
                new CustomParser().parse("{\"type\":" + type + ",\"data\":" + data + "}"));
        message.setFromAccount(String.valueOf(from));
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling makes the list lay out and bind that position. Without this,
        // findViewHolderForAdapterPosition returns null for rows off screen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent tap(P2PMessageActivity chat, View row, int id) {
        // Clicks a view inside the row; the screen it starts is read from the chat activity's
        // shadow.
        row.findViewById(id).performClick();
        return shadowOf(chat).getNextStartedActivity();
    }

    @Test
    public void eachCardIsDrawnByItsHolderAndATapOpensItsScreen() {
        Store.User me = newUser("Pat", 2, 0);
        Store.User fan = newUser("Quin", 1, 1);
        int m = me.user_id;
        int f = fan.user_id;
        startSdks();
        logIn(me);
        // Cards from the logged-in user to the fan are sent before the chat opens, so they are
        // already in the history when the list loads as rows 0 and 1.
        card(m, f, 14, "{\"from_uid\":" + m + ",\"to_uid\":" + f + ",\"gift_name\":\"玫瑰\",\"gift_count\":2}");
        card(m, f, 15, "{\"calltype\":1,\"from_uid\":\"" + m + "\",\"to_uid\":\"" + f + "\",\"status\":4,\"call_time\":65}");
        Application app = RuntimeEnvironment.getApplication();
        NimUIKit.startP2PSession(app, String.valueOf(f));
        P2PMessageActivity chat = start(P2PMessageActivity.class, shadowOf(app).getNextStartedActivity());
        // The remaining cards come from the fan after the chat is open, and they arrive as
        // incoming rows 2 to 6 in send order.
        card(f, m, 14, "{\"from_uid\":" + f + ",\"to_uid\":" + m + ",\"gift_name\":\"跑车\",\"gift_count\":1}");
        card(f, m, 16, "{\"userid\":" + f + ",\"nickname\":\"Quin\",\"city\":\"北京\",\"age\":25,\"sex\":1}");
        card(f, m, 17, "{\"userid\":" + f + ",\"nickname\":\"Quin\",\"title\":\"新动态\"}");
        card(f, m, 18, "{\"userid\":" + f + ",\"nickname\":\"Quin\",\"city\":\"北京\",\"age\":25,\"sex\":1}");
        card(f, m, 11, "{\"title\":\"系统通知\",\"content\":\"欢迎\",\"link_type\":1,\"link_url\":\"http://127.0.0.1/web/rule.html\"}");
        idle();

        RecyclerView list = chat.findViewById(R.id.im_message_list);
        // Two outgoing and five incoming cards make seven rows in total.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("送玫瑰x2", String.join("", texts(row(list, 0))));
        // The call card's call_time of 65 is shown as 00:01:05.
        assertEquals("通话时长:00:01:05", String.join("", texts(row(list, 1))));
        assertEquals("收跑车x1", String.join("", texts(row(list, 2))));
        List<String> fans = texts(row(list, 3));
        assertTrue(fans.toString(), fans.contains("Quin") && fans.contains("25岁"));
        // The type 16 card and the type 18 card both use ll_attention, but the first opens the
        // profile and the second opens a chat.
        Intent profile = tap(chat, row(list, 3), R.id.ll_attention);
        assertEquals(MainHomePageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(f), profile.getStringExtra("userId"));
        // The posts link passes the id as an int extra, while the profile link above passes it as
        // a String.
        Intent posts = tap(chat, row(list, 4), R.id.ll_dynamic);
        assertEquals(MainDynamicActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals(f, posts.getIntExtra("userId", 0));
        assertEquals(String.valueOf(f), tap(chat, row(list, 5), R.id.ll_attention).getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        // The notice card's info area opens the web view screen.
        Intent notice = tap(chat, row(list, 6), R.id.im_sys_info);
        assertEquals(BaseWebViewActivity.class.getName(), notice.getComponent().getClassName());
    }
}
