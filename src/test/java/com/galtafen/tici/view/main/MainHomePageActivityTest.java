/*
 * Opens user profiles in MainHomePageActivity against the shared Store and checks what the page
 * shows and what its actions change. The actions covered are following, blocking, chat, dynamics,
 * the album viewer, gifts paid from coins, guard symbols, reports and the album timer. The helpers
 * open a profile and wait for its name (profile), lay views out at a fixed 1080 x 1920 (layout),
 * and tap a view found by its text (tap, find). Coin and income checks read the Store under its
 * monitor, after the test waits for the toast that confirms the action.
 */
package com.galtafen.tici.view.main;

import static com.galtafen.tici.view.main.MainSteps.finishAll;
import static com.galtafen.tici.view.main.MainSteps.logIn;
import static com.galtafen.tici.view.main.MainSteps.start;
import static com.galtafen.tici.view.main.MainSteps.started;
import static com.galtafen.tici.view.main.MainSteps.store;
import static com.galtafen.tici.view.main.MainSteps.texts;
import static com.galtafen.tici.view.main.MainSteps.toast;
import static com.galtafen.tici.view.main.MainSteps.user;
import static com.galtafen.tici.view.main.MainSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.im.uikit.business.session.activity.P2PMessageActivity;
import com.galtafen.tici.view.base.utils.view.GuardDialog;
import com.galtafen.tici.view.base.utils.view.OtherGuardDialog;
import com.galtafen.tici.view.settings.CaibeiRechargeActivity;
import com.galtafen.uikit.adboard.AdPagesManager;
import com.galtafen.uikit.dialog.BottomGiftDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import ticiserver.Store;

/** A user's profile on the server stand-in: details, follow, block, chat, gifts, guards and reports. */
@RunWith(TiciTestRunner.class)
public class MainHomePageActivityTest {

    @After
    public void tearDown() {
        // Finishes all activities, and also serves mid-test to close the profile for the timer
        // check.
        finishAll();
    }

    @Test
    public void anAnchorsProfileFollowsBlocksChatsAndShowsItsAlbum() {
        Store.User anchor = anchor();
        Store.User me = user(2, false, 0, "110100");
        synchronized (store()) {
            Store.Post post = new Store.Post();
            // Adding the anchor's user id to 100000 gives the post an id that differs for each
            // anchor.
            post.id = 100000 + anchor.user_id;
            post.user_id = anchor.user_id;
            post.images.add("files/blue.png");
            post.time = System.currentTimeMillis();
            store().posts.add(post);
        }
        logIn(me, 0);
        MainHomePageActivity page = profile(anchor);
        assertEquals(anchor.nickname, text(page, R.id.personal_main_page_name));
        // The sub-info line is built from the city, the app name and the anchor's user code.
        assertEquals("北京 | " + page.getString(R.string.app_name) + "号:" + anchor.usercode, text(page, R.id.personal_main_page_sub_info));
        assertEquals("聊天价格：30云钻/分钟", text(page, R.id.personal_main_page_skill_cost));
        assertEquals("空闲中", text(page, R.id.personal_main_page_status));
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_personal_page_video_button).getVisibility());
        synchronized (store()) {
            // Opening the profile records the viewer as a visitor of the anchor.
            assertTrue(anchor.visitors.contains(me.user_id));
        }
        page.findViewById(R.id.personal_main_page_focus_button).performClick();
        waitFor(() -> "已关注".equals(text(page, R.id.personal_main_page_focus_button)));
        page.findViewById(R.id.personal_main_page_more).performClick();
        // The more button opens a menu dialog, and the block entry is tapped by its text.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拉黑");
        waitFor(() -> "成功加入黑名单".equals(toast()));
        synchronized (store()) {
            assertTrue(me.follows.contains(anchor.user_id));
            assertTrue(me.blacks.contains(anchor.user_id));
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.personal_main_page_dynamic_photo_layout).getVisibility());
        page.findViewById(R.id.personal_main_page_dynamic_photo_layout).performClick();
        // The dynamics tap starts MainDynamicActivity with the user id as an int extra.
        assertEquals(anchor.user_id, started(MainDynamicActivity.class).getIntExtra("userId", 0));
        page.findViewById(R.id.main_personal_page_message).performClick();
        assertTrue(started(P2PMessageActivity.class).toUri(0).contains(String.valueOf(anchor.user_id)));
        ViewPager album = page.findViewById(R.id.ad_pager);
        // The pager only creates its pages once it is measured and laid out.
        layout(album);
        album.getChildAt(0).performClick();
        ViewPager viewer = (ViewPager) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The viewer holds the anchor's two album photos.
        assertEquals(2, viewer.getAdapter().getCount());
    }

    @Test
    public void aGiftIsPaidFromTheCoinsAndShowsOnTheGiftWall() {
        Store.User anchor = anchor();
        Store.User me = user(2, false, 100, "110100");
        logIn(me, 0);
        MainHomePageActivity page = profile(anchor);
        BottomGiftDialog gifts = openGifts(page);
        tap(gifts.getWindow().getDecorView(), "棒棒糖");
        gifts.findViewById(R.id.tv_give_gift).performClick();
        waitFor(() -> "赠送成功".equals(toast()));
        synchronized (store()) {
            // The user starts with 100 coins, and the gift moves 20 of them: 100 − 20 = 80 left,
            // 20 to the anchor's income.
            assertEquals(80, me.coin);
            assertEquals(20, anchor.income);
        }
        waitFor(() -> page.findViewById(R.id.personal_main_page_gift_layout).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.personal_main_page_gift_layout).performClick();
        // The gift wall is started with the intent the profile's gift tap produced.
        GiftReceivedActivity wall = start(GiftReceivedActivity.class, started(GiftReceivedActivity.class));
        ListView list = wall.findViewById(R.id.gift_received_list);
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        // The wall shows one row: the gift's name and a count of one.
        assertEquals(Arrays.asList("棒棒糖", "1个"), texts(row));
    }

    @Test
    public void aGiftBeyondTheCoinsIsRefusedAndOpensTheRechargeScreen() {
        Store.User anchor = anchor();
        Store.User me = user(2, false, 15, "110100");
        logIn(me, 0);
        BottomGiftDialog gifts = openGifts(profile(anchor));
        tap(gifts.getWindow().getDecorView(), "棒棒糖");
        gifts.findViewById(R.id.tv_give_gift).performClick();
        // With only 15 coins the gift is refused on the client, the recharge screen opens, and no
        // coins move.
        started(CaibeiRechargeActivity.class);
        assertEquals("余额不足，请先充值", toast());
        synchronized (store()) {
            assertEquals(15, me.coin);
            assertEquals(0, anchor.income);
        }
    }

    @Test
    public void guardSymbolsAreBoughtAndRankTheBuyer() {
        Store.User anchor = anchor();
        Store.User me = user(2, false, 1000, "110100");
        logIn(me, 0);
        MainHomePageActivity page = profile(anchor);
        page.findViewById(R.id.iv_guard).performClick();
        GuardDialog guard = (GuardDialog) ShadowDialog.getLatestDialog();
        // This count option prices 52 symbols at 520 coins: 1000 − 520 leaves 480.
        guard.findViewById(R.id.tv_count2).performClick();
        assertEquals("花费520云钻给她52个守护符", ((TextView) guard.findViewById(R.id.tv_title1)).getText().toString());
        guard.findViewById(R.id.bt_guard).performClick();
        waitFor(() -> "守护成功".equals(toast()) && !guard.isShowing());
        synchronized (store()) {
            assertEquals(480, me.coin);
        }
        waitFor(() -> "共52个守护符".equals(text(page, R.id.personal_main_page_guard_count)));
        page.findViewById(R.id.personal_main_other_photo).performClick();
        Dialog other = ShadowDialog.getLatestDialog();
        // Tapping the other user's photo opens an OtherGuardDialog.
        assertTrue(other instanceof OtherGuardDialog && other.isShowing());
        page.findViewById(R.id.personal_main_page_guard_photo_layout).performClick();
        Intent rankIntent = started(GuardRankActivity.class);
        GuardRankActivity rank = start(GuardRankActivity.class, rankIntent);
        ListView list = rank.findViewById(R.id.guard_list_view);
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        // The rank row holds the buyer's nickname and the 520 coins spent.
        assertTrue(texts(row).containsAll(Arrays.asList(me.nickname, "520")));
    }

    @Test
    public void aGuardListThatFailsToLoadSaysSo() {
        logIn(user(2, false, 0, "110100"), 0);
        // Id 999999 matches no user, so the list request fails and its message is shown as a
        // toast.
        start(GuardRankActivity.class, new Intent().putExtra("userId", 999999).putExtra("name", "她"));
        waitFor(() -> "用户不存在".equals(toast()));
    }

    @Test
    public void theAlbumsPageTimerEndsWhenTheProfileCloses() {
        Store.User anchor = anchor();
        logIn(user(2, false, 0, "110100"), 0);
        profile(anchor);
        // The profile's album starts a page timer, and the test waits until one of its frames
        // shows on some thread.
        waitFor(MainHomePageActivityTest::albumTimerRuns);
        finishAll();
        // Once the profile is finished, no thread may still run the timer.
        waitFor(() -> !albumTimerRuns());
    }

    private static boolean albumTimerRuns() {
        // Scans every live thread's stack, and any frame whose class name starts with
        // AdPagesManager's name, including its nested classes, counts as the timer running.
        for (StackTraceElement[] trace : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : trace) {
                if (frame.getClassName().startsWith(AdPagesManager.class.getName())) return true;
            }
        }
        return false;
    }

    @Test
    public void aReportNeedsACategory() {
        Store.User anchor = anchor();
        logIn(user(2, false, 0, "110100"), 0);
        MainHomePageActivity page = profile(anchor);
        page.findViewById(R.id.personal_main_page_more).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        ComplaintActivity report = start(ComplaintActivity.class, started(ComplaintActivity.class));
        android.support.v7.widget.RecyclerView kinds = report.findViewById(R.id.rv_complaint);
        waitFor(() -> kinds.getAdapter().getItemCount() > 0);
        // Confirming before any category is picked is refused with a toast.
        report.findViewById(R.id.complaint_confirm).performClick();
        assertEquals("请选择举报类型", toast());
        layout(kinds);
        // The row at position 2 is picked, which is enough for the report to go through.
        kinds.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.complaint_view).performClick();
        report.findViewById(R.id.complaint_confirm).performClick();
        waitFor(report::isFinishing);
        assertEquals("举报成功，感谢你的帮助", toast());
    }

    @Test
    public void theStatusAndButtonsFollowWhoseProfileItIs() {
        Store.User resting = anchor();
        Store.User member = user(2, false, 0, "110100");
        Store.User me = user(2, false, 0, "110100");
        synchronized (store()) {
            // An open_video_status of 0 shows as do-not-disturb with no video button, and a vip of
            // 0 shows the member sign with no skill section.
            resting.open_video_status = 0;
            member.vip = 0;
        }
        logIn(me, 0);
        MainHomePageActivity page = profile(resting);
        assertEquals("勿扰", text(page, R.id.personal_main_page_status));
        assertEquals(View.GONE, page.findViewById(R.id.main_personal_page_video_button).getVisibility());
        page = profile(member);
        assertEquals(View.GONE, page.findViewById(R.id.ll_skill_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_member_sign).getVisibility());
        // On one's own profile the follow button is disabled and the bottom bar and more button
        // are hidden.
        page = profile(me);
        assertFalse(page.findViewById(R.id.personal_main_page_focus_button).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.main_personal_page_bottom_board).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.personal_main_page_more).getVisibility());
    }

    /** A female anchor in Beijing with skill 1 at 30 a minute and two album photos. */
    private static Store.User anchor() {
        Store.User a = user(1, true, 0, "110100");
        synchronized (store()) {
            // Two album photos are added under the Store's lock.
            a.album.addAll(Arrays.asList("files/pink.png", "files/gold.png"));
        }
        return a;
    }

    /** u's profile as the app opens it (userId as text), once its data is shown. */
    private static MainHomePageActivity profile(Store.User u) {
        // The user id is passed as text, as the app passes it.
        MainHomePageActivity page = start(MainHomePageActivity.class,
                new Intent().putExtra("userId", String.valueOf(u.user_id)));
        // The page is returned only once the server's data has filled in the name.
        waitFor(() -> u.nickname.equals(text(page, R.id.personal_main_page_name)));
        return page;
    }

    private static BottomGiftDialog openGifts(MainHomePageActivity page) {
        // The click is repeated inside the wait until a gift dialog is the latest dialog shown.
        waitFor(() -> {
            page.findViewById(R.id.main_personal_page_gift).performClick();
            return ShadowDialog.getLatestDialog() instanceof BottomGiftDialog;
        });
        BottomGiftDialog gifts = (BottomGiftDialog) ShadowDialog.getLatestDialog();
        ViewPager pager = gifts.findViewById(R.id.gift_pager);
        // Runs the dialog's posted work before the dialog is laid out, so its gift views exist
        // when tap searches them.
        shadowOf(Looper.getMainLooper()).idle();
        layout(gifts.getWindow().getDecorView());
        layout(gifts.getWindow().getDecorView());
        return gifts;
    }

    private static String text(MainHomePageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps the clickable view around the text shown under root. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View view, String text) {
        // Searches depth first and returns the first TextView whose text matches exactly, or null
        // if none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void layout(View view) {
        // Exact measure specs force a full 1080 x 1920 layout, so pagers and lists create their
        // children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
