/*
 * Drives the rank tab of MainActivity against the Store from SharedServer: it seeds one backdated
 * bill, then sends a gift and a guard through MainManager and reads the four boards back. Each
 * board is a fragment whose period headers reload it; reload clicks one and polls board() until a
 * predicate over a nickname-to-amount map holds. board() and open() both look at the three podium
 * slots first and then at the list adapter's RankBean items. Expected amounts come from the drop
 * in the account's coin balance, so the test never hard-codes prices beyond the gift's 2628.
 */
package com.galtafen.tici.view.rank;

import static com.galtafen.tici.view.dynamics.DynamicsSteps.account;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.fragment;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.main;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.started;
import static com.galtafen.tici.view.dynamics.DynamicsSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.model.settings.RankBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.main.MainActivity;
import com.galtafen.tici.view.main.MainHomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import ticiserver.SharedServer;
import ticiserver.Store;

/** The rank tab's four boards on the server stand-in, ranked by what was really paid in each period. */
@RunWith(TiciTestRunner.class)
public class MainRankFragmentTest {
    /**
     * Each row holds one podium place: the slot's layout, its name TextView and its amount
     * TextView, in that order, for first to third place.
     */
    private static final int[][] PODIUM = {
            {R.id.daka_rank_first_layout, R.id.daka_rank_first_name, R.id.tv_cost1},
            {R.id.daka_rank_second_layout, R.id.daka_rank_second_name, R.id.tv_cost2},
            {R.id.daka_rank_third_layout, R.id.daka_rank_third_name, R.id.tv_cost3}};

    @Test
    public void theBoardsChangeWithAGiftAndAGuardInTheirPeriod() {
        Store.User me = account("13709000401", 2, false, "110100");
        Store.User anchor = account("13709000402", 1, true, "110100");
        Store.User earlier = account("13709000403", 1, true, "110100");
        Store s = SharedServer.get().store();
        // The store is changed under its own lock, the same lock the assertions in these tests
        // take when they read it.
        synchronized (s) {
            me.coin = 100000;
            // The returned bill's created time is moved 40 days back in the "yyyy-MM-dd HH:mm:ss"
            // form, which puts it outside the day and month periods but still inside total.
            s.addBill(me, 4, 1, -3000, earlier, "礼物").created =
                    LocalDateTime.now().minusDays(40).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        MainActivity main = main(me.mobile, 2);
        Fragment charm = fragment(main.getSupportFragmentManager(), CharmRankFragment.class);
        Fragment wealth = fragment(main.getSupportFragmentManager(), ConsumptionRankFragment.class);
        Fragment gift = fragment(main.getSupportFragmentManager(), GiftRankFragment.class);
        Fragment guards = fragment(main.getSupportFragmentManager(), GuardRankFragment.class);

        // A gift (2 x 1314) and a guard today: each board shows them once reloaded.
        boolean[] done = new boolean[2];
        MainManager.sendGift(main, 1, String.valueOf(anchor.user_id), 4, 2, new Done<>(done, 0));
        MainManager.postGuard(main, String.valueOf(anchor.user_id), 1, null, new Done<>(done, 1));
        waitFor(() -> done[0] && done[1]);
        // Both requests have succeeded by now, so this is today's whole spend. If the balance fell
        // to 90000, paid is "10000".
        String paid = String.valueOf(100000 - me.coin);
        // Takes away the gift's 2 x 1314 = 2628 to leave the guard's share; with the figures above
        // that is "7372".
        String guard = String.valueOf(100000 - me.coin - 2628);
        // The anchor receives both payments, so the charm board shows the full paid amount under
        // the anchor's name.
        reload(charm, R.id.daka_rank_header_day, m -> paid.equals(m.get(anchor.nickname)));
        reload(wealth, R.id.daka_rank_header_day, m -> paid.equals(m.get(me.nickname)));
        reload(gift, R.id.daka_rank_header_day, m -> "2628".equals(m.get(me.nickname)));
        reload(guards, R.id.daka_rank_header_day, m -> guard.equals(m.get(me.nickname)));

        // The gift of 40 days ago counts on the total boards only.
        reload(charm, R.id.daka_rank_header_total, m -> "3000".equals(m.get(earlier.nickname)));
        // Passing here needs both conditions: the 40-day-old bill is absent from the month board,
        // and the board has actually loaded today's data.
        reload(charm, R.id.daka_rank_header_month, m -> !m.containsKey(earlier.nickname) && m.containsKey(anchor.nickname));
        // Today's spend plus the old 3000 bill, so 10000 becomes "13000" on the total board.
        String all = String.valueOf(100000 - me.coin + 3000);
        reload(wealth, R.id.daka_rank_header_total, m -> all.equals(m.get(me.nickname)));

        // A tap on a ranked user opens the profile.
        open(wealth, me.nickname);
        // The profile is opened with the tapped user's id as a string extra.
        assertEquals(String.valueOf(me.user_id), started(main, MainHomePageActivity.class).getStringExtra("userId"));
    }

    /** Taps the period and waits until the board shows what until expects. */
    private static void reload(Fragment board, int period, Predicate<Map<String, String>> until) {
        // The click starts the reload; the board is read again on every poll until the predicate
        // accepts it.
        board.getView().findViewById(period).performClick();
        waitFor(() -> until.test(board(board)));
    }

    /** Nickname to amount: the podium, then the list. */
    private static Map<String, String> board(Fragment board) {
        View v = board.getView();
        // Podium entries come first, then list rows. If a nickname appears twice, the later amount
        // replaces the earlier one but the key keeps its first position.
        Map<String, String> shown = new LinkedHashMap<>();
        for (int[] p : PODIUM) {
            // Hidden slots are skipped, so a board with fewer than three entries adds no stale
            // podium names.
            if (v.findViewById(p[0]).getVisibility() == View.VISIBLE) shown.put(text(v, p[1]), text(v, p[2]));
        }
        ListAdapter rows = adapter(v);
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are read from the adapter's items rather than from row views, so rows that are
            // not on screen count too.
            RankBean bean = (RankBean) rows.getItem(i);
            shown.put(bean.getNickname(), bean.getTotalMoney());
        }
        return shown;
    }

    /** Clicks name's podium slot or list row. */
    private static void open(Fragment board, String name) {
        View v = board.getView();
        // The podium name is matched whether or not its slot is visible.
        for (int[] p : PODIUM) {
            if (name.equals(text(v, p[1]))) {
                v.findViewById(p[0]).performClick();
                return;
            }
        }
        ListAdapter rows = adapter(v);
        for (int i = 0; i < rows.getCount(); i++) {
            if (name.equals(((RankBean) rows.getItem(i)).getNickname())) {
                // Builds a fresh row view with no view to reuse and the list as its parent, then
                // clicks that row's rl_all_item. This only reaches the profile if the adapter
                // attaches the click listener in getView.
                rows.getView(i, null, (ListView) v.findViewById(R.id.daka_rank_list_view)).findViewById(R.id.rl_all_item).performClick();
                return;
            }
        }
        // Fails the test with the name when it is neither on the podium nor in the list.
        throw new AssertionError(name + " is not on the board");
    }

    private static ListAdapter adapter(View board) {
        ListAdapter a = ((ListView) board.findViewById(R.id.daka_rank_list_view)).getAdapter();
        // A ListView with header or footer views wraps its adapter, and unwrapping it keeps
        // positions and getItem in line with the RankBean rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String text(View v, int id) {
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }

    /** Marks its slot when the request succeeds. */
    private static class Done<T> implements HttpUiCallBack<T> {
        private final boolean[] mDone;
        private final int mIndex;

        Done(boolean[] done, int index) {
            mDone = done;
            mIndex = index;
        }

        @Override
        public void onSuccess(BaseActivity activity, T data) {
            mDone[mIndex] = true;
        }

        @Override
        public void onFailure(BaseActivity activity, String message) {
            throw new AssertionError(message);
        }

        @Override
        public void onException(BaseActivity activity, Throwable e) {
            throw new AssertionError(e);
        }
    }
}
