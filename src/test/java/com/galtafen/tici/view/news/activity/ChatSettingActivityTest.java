/*
 * Exercises the chat settings screen under Robolectric. Each test creates two users in the shared
 * server store, logs one of them in, and opens the P2P chat with the other through NimUIKit. It
 * then opens the settings screen from the chat's first options button. Setup runs startSdks before
 * every test and teardown runs finishAll after it. The store is shared across tests, so each test
 * creates its own users rather than reusing records. Together the tests cover the profile card and
 * its links, blocking and unblocking, clearing the history, pinning in the recent chats list, and
 * the rule that a remark name needs a follow first.
 */
package com.galtafen.tici.view.news.activity;

import static com.galtafen.tici.view.news.ChatTestSupport.finishAll;
import static com.galtafen.tici.view.news.ChatTestSupport.idle;
import static com.galtafen.tici.view.news.ChatTestSupport.logIn;
import static com.galtafen.tici.view.news.ChatTestSupport.newUser;
import static com.galtafen.tici.view.news.ChatTestSupport.start;
import static com.galtafen.tici.view.news.ChatTestSupport.startSdks;
import static com.galtafen.tici.view.news.ChatTestSupport.toast;
import static com.galtafen.tici.view.news.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.im.uikit.business.session.activity.P2PMessageActivity;
import com.galtafen.tici.model.news.ChatSettingInfoBean;
import com.galtafen.tici.view.main.ComplaintActivity;
import com.galtafen.tici.view.main.MainActivity;
import com.galtafen.tici.view.main.MainDynamicActivity;
import com.galtafen.tici.view.main.MainHomePageActivity;
import com.galtafen.tici.view.main.dialog.FollowHintDialog;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import ticiserver.SharedServer;
import ticiserver.Store;

/** The chat settings, opened from the chat's options button, on the server stand-in and the IM stand-in. */
@RunWith(TiciTestRunner.class)
public class ChatSettingActivityTest {
    /**
     * Application context taken in setUp; openChat uses it both to start the session and to read
     * the activity intent that the session start queued.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The SDKs must be running before any test calls logIn or opens a chat, so they are
        // started here rather than inside the tests.
        startSdks();
    }

    @After
    public void tearDown() {
        finishAll();
    }

    /**
     * NimUIKit.startP2PSession only queues an activity intent on the application. This helper
     * reads that intent back from the shadow and launches it, so the chat screen is actually
     * created before the caller uses it.
     */
    private P2PMessageActivity openChat(Store.User peer) {
        NimUIKit.startP2PSession(mApp, String.valueOf(peer.user_id));
        return start(P2PMessageActivity.class, shadowOf(mApp).getNextStartedActivity());
    }

    /**
     * Types into the chat input, taps send, then idles so the send and any resulting UI update
     * finish before the next step.
     */
    private static void say(P2PMessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.im_input)).setText(text);
        chat.findViewById(R.id.im_send).performClick();
        idle();
    }

    /**
     * Opens settings from the first child of the options bar. It returns only after the name field
     * shows the peer's nickname, which means the peer's profile has been loaded into the screen.
     */
    private static ChatSettingActivity openSettings(P2PMessageActivity chat, Store.User peer) {
        ((ViewGroup) chat.findViewById(R.id.im_options)).getChildAt(0).performClick();
        ChatSettingActivity settings = start(ChatSettingActivity.class, shadowOf(chat).getNextStartedActivity());
        TextView name = settings.findViewById(R.id.personal_main_page_name);
        waitFor(() -> peer.nickname.equals(name.getText().toString()));
        return settings;
    }

    /**
     * Returns the digest text of the first visible row, which is the chat at the top of the recent
     * list.
     */
    private static String digest(RecyclerView recent) {
        return ((TextView) recent.getChildAt(0).findViewById(R.id.im_recent_digest)).getText().toString();
    }

    @Test
    public void theCardAndItsLinksOpenTheProfileThePostsAndTheReport() {
        Store.User me = newUser("Eve", 2, 0);
        Store.User peer = newUser("Fay", 1, 1);
        Store store = SharedServer.get().store();
        // The post is added under the store's lock, the same way the call helper in the message
        // tab test writes to the store. Two images are set so the settings screen has a post to
        // show in its photo strip.
        synchronized (store) {
            Store.Post post = new Store.Post();
            post.id = 100000 + peer.user_id;
            post.user_id = peer.user_id;
            post.images = Arrays.asList("files/pink.png", "files/gold.png");
            post.time = System.currentTimeMillis();
            store.posts.add(post);
        }
        logIn(me);
        ChatSettingActivity settings = openSettings(openChat(peer), peer);
        TextView number = settings.findViewById(R.id.personal_caicai_number);
        // Only the suffix is compared, so the user code must come right after the label text and
        // its colon.
        assertTrue(number.getText().toString().endsWith("号:" + peer.usercode));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.personal_main_page_dynamic_photo_layout).getVisibility());
        // With the logged-in user created with arguments (2, 0), the remark row is hidden. The
        // last test creates the logged-in user with (1, 1) and there the same row is visible.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_remark).getVisibility());

        settings.findViewById(R.id.ll_to_main_page).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainHomePageActivity.class.getName(), next.getComponent().getClassName());
        // The profile screen receives the id as a String extra, while the posts screen below
        // receives it as an int extra. Reading either one with the other type would return null or
        // the default 0.
        assertEquals(String.valueOf(peer.user_id), next.getStringExtra("userId"));
        settings.findViewById(R.id.personal_main_page_dynamic_photo_layout).performClick();
        next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainDynamicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(peer.user_id, next.getIntExtra("userId", 0));
        settings.findViewById(R.id.rl_complain).performClick();
        next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ComplaintActivity.class.getName(), next.getComponent().getClassName());
        // The report screen is also opened with a type extra, and this test requires it to be 4.
        assertEquals(4, next.getIntExtra("type", 0));
    }

    @Test
    public void blockingTogglesOnTheServer() {
        Store.User me = newUser("Gus", 2, 0);
        Store.User peer = newUser("Hal", 1, 1);
        logIn(me);
        ChatSettingActivity settings = openSettings(openChat(peer), peer);
        // The first pass blocks the peer and the second pass unblocks them, so the end state
        // matches the start state. Each pass reopens the menu, because a tap on a menu button
        // consumes that dialog.
        for (String label : new String[]{"拉黑", "取消拉黑"}) {
            settings.findViewById(R.id.rl_chat_pull_black).performClick();
            // The menu is searched for the TextView whose text equals the label. If no child
            // matches, button stays null and the click on it throws.
            ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.selector_layout);
            TextView button = null;
            for (int i = 0; i < menu.getChildCount(); i++) {
                View v = menu.getChildAt(i);
                if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) button = (TextView) v;
            }
            button.performClick();
            boolean blocked = label.equals("拉黑");
            // The toast is awaited before the store is checked, so the server has already handled
            // the request by the time blacks is read.
            waitFor(() -> (blocked ? "成功加入黑名单" : "取消拉黑").equals(toast()));
            // me is the store's own User record, so the server's change to its blacks set is
            // visible here directly.
            assertEquals(blocked, me.blacks.contains(peer.user_id));
        }
    }

    @Test
    public void clearingTheHistoryEmptiesTheOpenChat() {
        Store.User me = newUser("Ida", 2, 0);
        Store.User peer = newUser("Joy", 1, 1);
        logIn(me);
        P2PMessageActivity chat = openChat(peer);
        say(chat, "first");
        say(chat, "second");
        RecyclerView list = chat.findViewById(R.id.im_message_list);
        // Two sends give two rows, which shows the list had content before the clear.
        assertEquals(2, list.getAdapter().getItemCount());
        ChatSettingActivity settings = openSettings(chat, peer);
        settings.findViewById(R.id.rl_clear_chat).performClick();
        idle();
        assertEquals("删除聊天记录成功", toast());
        // The chat that was already open empties in place; the settings screen does not need to
        // reopen it.
        assertEquals(0, list.getAdapter().getItemCount());
        // A freshly opened chat is also empty, which shows the stored history was cleared and not
        // only the open adapter.
        assertEquals(0, ((RecyclerView) openChat(peer).findViewById(R.id.im_message_list)).getAdapter().getItemCount());
    }

    @Test
    public void pinningPutsTheChatFirstInTheRecentChats() throws Exception {
        Store.User me = newUser("Kim", 2, 0);
        Store.User older = newUser("Lia", 1, 1);
        Store.User newer = newUser("May", 1, 1);
        Intent main = logIn(me);
        P2PMessageActivity chat = openChat(older);
        say(chat, "to Lia");
        // Puts a gap between the two sends so the chat with the newer user has the later time and
        // sorts first, which the assertion on "to May" relies on.
        Thread.sleep(5);
        say(openChat(newer), "to May");
        MainActivity home = start(MainActivity.class, main);
        home.findViewById(R.id.bottom_tab_news_layout).performClick();
        idle();
        RecyclerView recent = home.findViewById(R.id.im_recent_list);
        // The rows may arrive after the tab opens, so the test polls until both chats are shown.
        waitFor(() -> recent.getChildCount() == 2);
        assertEquals("to May", digest(recent));

        // Settings are opened from the older chat, which is still alive. Pinning that chat has to
        // move "to Lia" above the newer message.
        ChatSettingActivity settings = openSettings(chat, older);
        settings.findViewById(R.id.rl_top_switch).performClick();
        waitFor(() -> "to Lia".equals(digest(recent)));
        // A second tap on the same switch unpins the chat, and the order falls back to the newest
        // message first.
        settings.findViewById(R.id.rl_top_switch).performClick();
        waitFor(() -> "to May".equals(digest(recent)));
    }

    @Test
    public void theRemarkNameIsRefusedUntilThePeerIsFollowed() {
        Store.User me = newUser("Nia", 1, 1);
        Store.User peer = newUser("Ole", 2, 0);
        logIn(me);
        P2PMessageActivity chat = openChat(peer);
        ChatSettingActivity settings = openSettings(chat, peer);
        View remark = settings.findViewById(R.id.rl_remark);
        // With the logged-in user created as (1, 1) and the peer as (2, 0), the remark row is
        // shown, unlike in the first test.
        assertEquals(View.VISIBLE, remark.getVisibility());
        remark.performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof FollowHintDialog);
        // Without a follow, the tap only shows the follow hint dialog and starts no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());
        ChatSettingInfoBean info = new ChatSettingInfoBean();
        info.setUser_id(peer.user_id);
        // Opens the remark editor directly, bypassing the dialog, to check that saving is still
        // refused while the peer is not followed. The bean carries only the peer's id.
        RemarkNameActivity early = start(RemarkNameActivity.class, new Intent(mApp, RemarkNameActivity.class).putExtra("remarkInfo", info));
        early.findViewById(R.id.right_text).performClick();
        // The refusal arrives as a toast and the editor stays open.
        waitFor(() -> "请先关注对方".equals(toast()));
        assertFalse(early.isFinishing());

        hint.findViewById(R.id.follow_hint_confirm).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity below still receives the
        // editor intent started after the follow.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertTrue(me.follows.contains(peer.user_id));
        RemarkNameActivity edit = start(RemarkNameActivity.class, shadowOf(settings).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.et_remark)).setText("老O");
        edit.findViewById(R.id.right_text).performClick();
        waitFor(edit::isFinishing);
        // Reopening settings from the chat reloads the profile, so the saved remark shows up after
        // the label and its colon.
        assertEquals("备注名:老O", ((TextView) openSettings(chat, peer).findViewById(R.id.personal_remark_name)).getText().toString());
    }
}
