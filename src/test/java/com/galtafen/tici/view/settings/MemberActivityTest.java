/*
 * Drives MemberActivity through WalletSteps against the shared server Store. The first test buys a
 * super-member plan through the ll_alipay option and checks the account stays a non-member until
 * Wallet.paid applies the order. It then checks that the rank switch writes through to the server.
 * The second test checks that a non-member is refused both on the general page and by
 * SettingManager.memberAuthority. Each test has its own WalletSteps, whose opened screens tearDown
 * destroys.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.settings.WalletSteps.lastOrder;
import static com.galtafen.tici.view.settings.WalletSteps.store;
import static com.galtafen.tici.view.settings.WalletSteps.text;
import static com.galtafen.tici.view.settings.WalletSteps.toast;
import static com.galtafen.tici.view.settings.WalletSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Switch;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import ticiserver.Store;
import ticiserver.Wallet;

/** Membership on the server and payment stand-ins: plans, an unpaid order, the paid plan, the switches. */
@RunWith(TiciTestRunner.class)
public class MemberActivityTest {
    private final WalletSteps steps = new WalletSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    /** The member screen's page (general or super), once its data has loaded. */
    private View page(Class<? extends Fragment> type) {
        // A fresh MemberActivity is opened on each call, so a page read after the payment is
        // rebuilt from new server data. The last fragment of the given class wins. If none
        // matches, page stays null and text() throws inside the wait.
        MemberActivity a = steps.open(MemberActivity.class, null);
        View page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) page = f.getView();
        }
        // Copied into an effectively final local, because the lambda cannot capture page, which
        // the loop reassigns.
        View loaded = page;
        // The remaining-days line stays empty until the member data arrives, so it serves as the
        // loaded signal.
        waitFor(() -> !text(loaded, R.id.tv_res_day).isEmpty());
        return page;
    }

    @Test
    public void aPlanBoughtStaysUnpaidUntilTheNoticeThenTheUserIsASuperMember() {
        Store.User u = steps.login("13712000011");
        View superPage = page(SuperMemberFragment.class);
        assertEquals("超级会员1个月", text(superPage, R.id.tv_des1));
        assertEquals("¥68", text(superPage, R.id.tv_total_price1));
        assertEquals("未开通  特权升级", text(superPage, R.id.tv_res_day));

        // Buying opens the payment dialog. Picking the option creates the order on the server, on
        // another thread, so the test polls for it.
        superPage.findViewById(R.id.tv_buy1).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.ll_alipay).performClick();
        waitFor(() -> lastOrder(u) != null);
        Store.Order order = lastOrder(u);
        assertTrue(order.plan);
        assertEquals(3, order.item_id);
        // Creating the order alone leaves vip at -1; only the payment notice may change it.
        assertEquals(-1, u.vip);

        // Wallet.paid applies the payment for this order number and reports whether it did. The
        // page is then reopened to read the new state.
        assertTrue(Wallet.paid(store(), order.order_no));
        superPage = page(SuperMemberFragment.class);
        // A one-month plan ends 30 days from today. If bought today, the line reads today's date
        // plus 30 days, then the expiry word.
        assertEquals(LocalDate.now().plusDays(30) + "  到期", text(superPage, R.id.tv_res_day));
        Switch rank = superPage.findViewById(R.id.st_rank_switch);
        rank.setPressed(true);
        rank.performClick();
        // rank_hide turning 1 on the server proves the switch sent its request.
        waitFor(() -> u.rank_hide == 1);
    }

    @Test
    public void theMemberSwitchesAreRefusedToANonMember() {
        Store.User u = steps.login("13712000012");
        View general = page(GeneralMemberFragment.class);
        // For a non-member, tapping the row only shows the refusal toast, and the switch itself
        // stays unclickable.
        general.findViewById(R.id.rl_rank_hide).performClick();
        assertEquals("您还不是会员,请先开通会员", toast());
        assertFalse(general.findViewById(R.id.st_rank_switch).isClickable());

        // A one-slot array, so the anonymous callback can record the outcome. It stays null until
        // an answer comes, and all three callbacks fill it, so the wait ends on any outcome.
        String[] refused = new String[1];
        SettingManager.memberAuthority((BaseActivity) general.getContext(), "greet", 1, new HttpUiCallBack<Object>() {
            public void onSuccess(BaseActivity a, Object o) {
                refused[0] = "accepted";
            }

            public void onFailure(BaseActivity a, String msg) {
                refused[0] = msg;
            }

            public void onException(BaseActivity a, Throwable e) {
                refused[0] = String.valueOf(e);
            }
        });
        waitFor(() -> refused[0] != null);
        // The server refuses "greet" for a non-member, and no_greet keeps its value of 0.
        assertEquals("您还不是会员", refused[0]);
        assertEquals(0, u.no_greet);
    }
}
