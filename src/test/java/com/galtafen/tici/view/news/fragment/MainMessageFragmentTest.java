/*
 * Drives the Messages tab of MainActivity. Each test creates users and sometimes writes calls into
 * the shared store, logs in, starts MainActivity with logIn's intent, and taps the bottom news
 * tab. The tests cover a message moving from one account's chat into the other account's recent
 * list with its unread counts, deleting a recent chat by long press, the header button, and the
 * paged list of call records. Teardown runs finishAll.
 */
package com.galtafen.tici.view.news.fragment;

import static com.galtafen.tici.view.news.ChatTestSupport.finishAll;
import static com.galtafen.tici.view.news.ChatTestSupport.idle;
import static com.galtafen.tici.view.news.ChatTestSupport.logIn;
import static com.galtafen.tici.view.news.ChatTestSupport.newUser;
import static com.galtafen.tici.view.news.ChatTestSupport.start;
import static com.galtafen.tici.view.news.ChatTestSupport.startSdks;
import static com.galtafen.tici.view.news.ChatTestSupport.texts;
import static com.galtafen.tici.view.news.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.im.uikit.business.session.activity.P2PMessageActivity;
import com.galtafen.tici.view.main.MainActivity;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import ticiserver.SharedServer;
import ticiserver.Store;

/** The Messages tab of MainActivity: recent chats with digests and unread counts, the badge, the header, the calls. */
@RunWith(TiciTestRunner.class)
public class MainMessageFragmentTest {

    @After
    public void tearDown() {
        finishAll();
    }

    /**
     * Logs the user in and then opens the tab. Use the Intent overload when messages must be sent
     * between the login and the start of the main screen.
     */
    private static MainActivity openMessagesTab(Store.User u) {
        return openMessagesTab(logIn(u));
    }

    /** Starts the main screen of a login (logIn's intent) on its Messages tab. */
    private static MainActivity openMessagesTab(Intent login) {
        MainActivity main = start(MainActivity.class, login);
        main.findViewById(R.id.bottom_tab_news_layout).performClick();
        idle();
        return main;
    }

    @Test
    public void aTextSentInTheChatShowsInTheOtherAccountsRecentChatsWithItsUnreadCount() {
        Store.User ann = newUser("Ann", 2, 0);
        Store.User bea = newUser("Bea", 1, 1);
        startSdks();
        MainActivity main = openMessagesTab(ann);
        main.findViewById(R.id.dynamic_title_post).performClick();
        // The header post button opens a chat, and this test requires its account extra to be "2".
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));

        // Ann, still logged in, opens the chat with Bea and sends a text from it.
        NimUIKit.startP2PSession(main, String.valueOf(bea.user_id));
        P2PMessageActivity chat = start(P2PMessageActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) chat.findViewById(R.id.im_input)).setText("晚上好");
        chat.findViewById(R.id.im_send).performClick();
        idle();

        // Logging in as Bea switches accounts, so the recent list shown next is the receiver's
        // view of Ann's message.
        MainActivity other = openMessagesTab(bea);
        RecyclerView recent = other.findViewById(R.id.im_recent_list);
        waitFor(() -> recent.getChildCount() == 1);
        View row = recent.getChildAt(0);
        assertEquals("晚上好", ((TextView) row.findViewById(R.id.im_recent_digest)).getText().toString());
        // One unread text gives a row unread count of "1", and the badge on the news tab shows the
        // same total.
        assertEquals("1", ((TextView) row.findViewById(R.id.im_recent_unread)).getText().toString());
        TextView badge = other.findViewById(R.id.bottom_tab_news_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        row.performClick();
        Intent open = shadowOf(other).getNextStartedActivity();
        assertEquals(String.valueOf(ann.user_id), open.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        P2PMessageActivity read = start(P2PMessageActivity.class, open);
        assertTrue(texts(read.findViewById(R.id.im_message_list)).contains("晚上好"));
        // Opening and reading the chat clears the unread count, so the badge hides. The test polls
        // because the update can land after the start.
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void aLongPressOnARecentChatDeletesItAfterTheConfirmation() {
        Store.User eve = newUser("Eve", 2, 0);
        Store.User fay = newUser("Fay", 1, 1);
        startSdks();
        Intent login = logIn(eve);
        MsgService msg = NIMClient.getService(MsgService.class);
        // The message is sent after login but before the main screen starts, so the recent list
        // has one row when it first loads.
        msg.sendMessage(MessageBuilder.createTextMessage(String.valueOf(fay.user_id), SessionTypeEnum.P2P, "你好"), false);
        MainActivity main = openMessagesTab(login);
        RecyclerView recent = main.findViewById(R.id.im_recent_list);
        waitFor(() -> recent.getChildCount() == 1);
        // performLongClick returns true only if a listener handled the press, which proves the row
        // opened its menu.
        assertTrue(recent.getChildAt(0).performLongClick());
        // Every shown dialog that is a BaseMessageDialog and still showing has its positive button
        // clicked, which confirms the delete without needing a reference to the dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BaseMessageDialog && d.isShowing()) {
                d.findViewById(com.galtafen.uikit.R.id.base_message_positive_button).performClick();
            }
        }
        waitFor(() -> recent.getChildCount() == 0);
        // A null query shows the recent contact was removed from the IM service itself, not only
        // from the list.
        assertNull(msg.queryRecentContact(String.valueOf(fay.user_id), SessionTypeEnum.P2P));
    }

    /** An ended call of the Store, as the call screens leave it: end_type is the hang-up's type. */
    private static void call(Store.User from, Store.User to, int endType, long created, int seconds) {
        Store store = SharedServer.get().store();
        synchronized (store) {
            Store.Call c = new Store.Call();
            // The id is the store size plus one, taken under the lock, so calls added here get ids
            // 1, 2, 3 in order as long as no call is removed.
            c.id = store.calls.size() + 1;
            c.from_id = from.user_id;
            c.to_id = to.user_id;
            c.status = 2;
            c.end_type = endType;
            c.created = created;
            // With zero seconds the call was never answered, so start, end and the money fields
            // are left at their defaults.
            if (seconds > 0) {
                c.start = created + 5000;
                // Multiplying by 1000L does the arithmetic in long milliseconds.
                c.end = c.start + seconds * 1000L;
                // Charges 30 for each started minute by rounding up. For 65 seconds that is (65 +
                // 59) / 60 = 2 minutes, so paid is 60 and income is half of it, 30.
                c.paid = 30 * ((seconds + 59) / 60);
                c.income = c.paid / 2;
            }
            store.calls.add(c);
        }
    }

    @Test
    public void theCallRecordsPageListsTheAccountsCallsTenAtATime() {
        Store.User cid = newUser("Cid", 2, 0);
        Store.User dee = newUser("Dee", 1, 1);
        long now = System.currentTimeMillis();
        // Ten calls that were not answered, placed 20 down to 11 minutes ago, so they are older
        // than the two calls added below.
        for (int i = 0; i < 10; i++) call(cid, dee, 1, now - 60000L * (20 - i), 0);
        call(cid, dee, 2, now - 3000, 0);
        // An incoming answered call of 65 seconds and the newest record of all, so it is row 0.
        call(dee, cid, 4, now - 2000, 65);
        startSdks();
        MainActivity main = openMessagesTab(cid);
        ListView list = main.findViewById(R.id.video_record_list_view);
        // The count is awaited before the list is read. After the first load it is 11, with 12
        // calls in the store.
        waitFor(() -> list.getAdapter().getCount() == 11);
        ((ViewPager) main.findViewById(R.id.dynamic_view_pager)).setCurrentItem(1);
        idle();
        // Row 0 shows the peer's name, a duration for 65 s split as 0 hours, 1 minute, 5 seconds,
        // and the income of 30 worked out in the helper.
        assertEquals(Arrays.asList("Dee", "通话时长 0小时1分5秒 ", "(收入30云钻)"), rowTexts(list, 0).subList(1, 4));
        assertTrue(rowTexts(list, 1).contains("对方拒绝接听"));

        // Selecting row 9 scrolls to the end of the first load. That triggers the next load, after
        // which the adapter count becomes 13.
        list.setSelection(9);
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertTrue(rowTexts(list, 11).contains("自己取消了呼叫"));
    }

    /**
     * Builds the row straight from the adapter with no recycled view, so rows that are not on
     * screen can still be read.
     */
    private static List<String> rowTexts(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }
}
