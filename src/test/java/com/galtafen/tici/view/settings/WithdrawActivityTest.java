/*
 * Tests WithdrawActivity and BindAccountActivity with WalletSteps against the shared server Store.
 * A user is given income, and the withdraw screen is opened and waits until its four options load.
 * In the first test, an account is bound on the bind screen, whose result is handed back, and the
 * first option is withdrawn. The second test shows that a withdrawal larger than the income is
 * refused and leaves both the screen and the income as they were.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.settings.WalletSteps.nextStarted;
import static com.galtafen.tici.view.settings.WalletSteps.store;
import static com.galtafen.tici.view.settings.WalletSteps.text;
import static com.galtafen.tici.view.settings.WalletSteps.toast;
import static com.galtafen.tici.view.settings.WalletSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import ticiserver.Store;

/** Withdrawal from the income and the withdrawal account, on the server stand-in. */
@RunWith(TiciTestRunner.class)
public class WithdrawActivityTest {
    private final WalletSteps steps = new WalletSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    /** A logged-in user with income (as calls and gifts earn it). */
    private Store.User earner(String phone, int income) {
        // Income is set after login and under the store lock, so the withdraw screen reads it when
        // opened.
        Store.User u = steps.login(phone);
        synchronized (store()) {
            u.income = income;
        }
        return u;
    }

    private WithdrawActivity openWithdraw() {
        WithdrawActivity a = steps.open(WithdrawActivity.class, null);
        RecyclerView options = a.findViewById(R.id.listview);
        // The four withdrawal options arriving mark the screen as loaded.
        waitFor(() -> options.getAdapter().getItemCount() == 4);
        return a;
    }

    @Test
    public void anAccountIsBoundThenTheFirstOptionIsTakenFromTheIncome() {
        Store.User u = earner("13712000021", 150);
        WithdrawActivity a = openWithdraw();
        // Income 150 shows as "15.00", so the amount is the income divided by 10 with two
        // decimals.
        assertEquals("15.00", text(a, R.id.withdraw_amount));

        a.findViewById(R.id.withdraw_account_layout).performClick();
        Intent bind = nextStarted(a);
        BindAccountActivity b = steps.open(BindAccountActivity.class, bind);
        ((EditText) b.findViewById(R.id.bind_account_name)).setText("王小明");
        // Confirm stays disabled until both the name and the account are filled in.
        assertFalse(b.findViewById(R.id.bind_account_confirm_button).isEnabled());
        ((EditText) b.findViewById(R.id.bind_account_account)).setText("wxm@example.com");
        b.findViewById(R.id.bind_account_confirm_button).performClick();
        waitFor(b::isFinishing);
        assertEquals("王小明", u.card_name);
        // The bind screen's result code is handed to the withdraw screen, which then shows the
        // bound account.
        shadowOf(a).receiveResult(bind, shadowOf(b).getResultCode(), null);
        waitFor(() -> "wxm@example.com".equals(text(a, R.id.withdraw_account)));

        a.findViewById(R.id.withdraw_confirm_button).performClick();
        waitFor(a::isFinishing);
        assertEquals("提现成功", toast());
        // The first option takes 100 from the income: 150 - 100 = 50.
        assertEquals(50, u.income);
    }

    @Test
    public void aWithdrawalOverTheIncomeIsRefused() {
        // With 90 income, below the 100 the first option takes, the withdrawal must fail. The
        // account is bound beforehand, so the income is the only cause of the refusal.
        Store.User u = earner("13712000022", 90);
        synchronized (store()) {
            u.card_name = "李四";
            u.card_account = "13712000022";
        }
        WithdrawActivity a = openWithdraw();
        a.findViewById(R.id.withdraw_confirm_button).performClick();
        waitFor(() -> "可提现收益不足".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals(90, u.income);
        // The tip states the allowed withdrawal range.
        assertTrue(text(a, R.id.tv_tixian_tip).contains("10-500元"));
    }
}
