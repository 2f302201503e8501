/*
 * Seeds one account's bills in the shared store, then drives the bill screen to check their order,
 * the paging and the category filter. Eight task rewards are added first and a paid recharge last,
 * so thirteen rows exist in all. The first page shows ten, scrolling to its last row loads the
 * other three, and picking the gift category through the title's menu leaves only the one gift
 * spend. tearDown closes every screen the steps opened, so later tests start clean.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.settings.MeSteps.rows;
import static com.galtafen.tici.view.settings.WalletSteps.store;
import static com.galtafen.tici.view.settings.WalletSteps.text;
import static com.galtafen.tici.view.settings.WalletSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import ticiserver.Store;
import ticiserver.Wallet;

/** The bill list on the server stand-in: the user's movements, newest first, by page and by category. */
@RunWith(TiciTestRunner.class)
public class BillActivityTest {
    private final WalletSteps steps = new WalletSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    /**
     * Builds a fresh row view from the adapter, with no view to recycle, and reads one text field
     * from it.
     */
    private static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /**
     * Depth-first search for the first TextView whose text equals text; returns null when no view
     * in the tree matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theMovementsArePagedAndFilteredByCategory() {
        Store.User u = steps.login("13712000031");
        Store s = store();
        // The bills and the order are written while holding the store's lock, the same lock the
        // tests take around every store access.
        synchronized (s) {
            Store.User anchor = s.byId(1);
            for (int i = 0; i < 8; i++) s.addBill(u, 11, 1, 10, null, "任务奖励");
            Store.Order o = new Store.Order();
            o.order_no = "i12-bill-" + u.user_id;
            o.user_id = u.user_id;
            o.item_id = 1;
            o.price = "6";
            s.orders.add(o);
            s.addBill(u, 4, 1, -20, anchor, "玫瑰");
            s.addBill(u, 9, 1, -100, anchor, "守护");
            s.addBill(u, 3, 1, -30, anchor, "视频");
            s.addBill(u, 2, 2, -100, null, "提现10元");
        }
        // Settling the order is what adds the recharge row. It comes after every addBill, so it is
        // the newest bill and heads the list as 充值 with +60云钻 for an order priced "6".
        assertEquals(true, Wallet.paid(s, "i12-bill-" + u.user_id));

        BillActivity a = steps.open(BillActivity.class, null);
        ListView list = a.findViewById(R.id.bill_list);
        waitFor(() -> rows(list) == 10);
        assertEquals("充值", row(list, 0, R.id.bill_name));
        assertEquals("+60云钻", row(list, 0, R.id.bill_item));
        assertEquals("提现", row(list, 1, R.id.bill_name));
        assertEquals("视频咨询支出给小雨", row(list, 2, R.id.bill_name));
        assertEquals("守护支出给小雨", row(list, 3, R.id.bill_name));
        list.setSelection(9);
        // Selecting position 9, the last of the first ten rows, makes the list ask for the next
        // page. The eight rewards, four spends and the recharge give 13 rows, and row 12 is the
        // oldest reward.
        waitFor(() -> rows(list) == 13);
        assertEquals("任务奖励", row(list, 12, R.id.bill_name));

        a.getCustomTitle().findViewById(R.id.right_text).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "礼物账单").performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals("礼物支出给小雨", row(list, 0, R.id.bill_name));
        assertEquals("-20云钻", row(list, 0, R.id.bill_item));
    }
}
