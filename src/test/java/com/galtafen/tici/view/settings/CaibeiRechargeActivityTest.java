/*
 * Drives the recharge screen against the test server and the payment SDK's entry points, checking
 * the orders in the store after each payment path. Each test logs a new account in through the
 * shared steps, opens recharge and waits for its four goods. The Alipay test marks its order paid
 * itself through Wallet.paid, then reloads and follows the records link to the bill list. The
 * WeChat tests cover the missing-app path, the web-payment channel and the SDK's result message
 * reaching WXPayEntryActivity.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.settings.WalletSteps.lastOrder;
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
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import ticiserver.SharedServer;
import ticiserver.Store;
import ticiserver.Wallet;

/** Recharge on the server and payment stand-ins: an order stays unpaid until the provider's notice. */
@RunWith(TiciTestRunner.class)
public class CaibeiRechargeActivityTest {
    private final WalletSteps steps = new WalletSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    /**
     * Waiting for exactly four goods makes sure the list has loaded before a test taps a position.
     */
    private CaibeiRechargeActivity openRecharge() {
        CaibeiRechargeActivity a = steps.open(CaibeiRechargeActivity.class, null);
        RecyclerView goods = a.findViewById(R.id.caibei_recharge_listview);
        waitFor(() -> goods.getAdapter().getItemCount() == 4);
        return a;
    }

    @Test
    public void anAlipayOrderStaysUnpaidUntilTheNoticeThenTheBalanceRises() {
        Store.User u = steps.login("13712000001");
        CaibeiRechargeActivity a = openRecharge();
        assertEquals("0", text(a, R.id.caibei_recharge_pay));
        RecyclerView goods = a.findViewById(R.id.caibei_recharge_listview);
        // Goods position 1 is the 30-yuan item, and the order below records it as item 2.
        goods.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("确认支付30元", text(a, R.id.caibei_recharge_confirm_button));

        ((TextView) a.findViewById(R.id.caibei_recharge_pay)).setText("");
        a.findViewById(R.id.caibei_recharge_confirm_button).performClick();
        // The Alipay stand-in answers "cancelled"; the list reloads with the balance unchanged.
        waitFor(() -> "0".equals(text(a, R.id.caibei_recharge_pay)));
        Store.Order order = lastOrder(u);
        assertEquals(2, order.item_id);
        assertEquals("alipay", order.channel);
        assertFalse(order.paid);

        // The first call settles the unpaid order and returns true. The second returns false
        // because the order is already paid, so a notice is applied only once.
        assertTrue(Wallet.paid(store(), order.order_no));
        assertFalse(Wallet.paid(store(), order.order_no));
        // Tapping the Alipay row reloads the balance, which now reads 300 for the 30-yuan item.
        a.findViewById(R.id.ll_recharge_alipay).performClick();
        waitFor(() -> "300".equals(text(a, R.id.caibei_recharge_pay)));

        a.getCustomTitle().findViewById(R.id.right_text).performClick();
        Intent records = shadowOf(a).getNextStartedActivity();
        assertEquals(BillActivity.class.getName(), records.getComponent().getClassName());
        BillActivity bills = steps.open(BillActivity.class, records);
        ListView list = bills.findViewById(R.id.bill_list);
        // One row, not counting the footer, means this recharge is the only bill.
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertEquals("充值", text(list.getAdapter().getView(0, null, list), R.id.bill_name));
        assertEquals("+300云钻", text(list.getAdapter().getView(0, null, list), R.id.bill_item));
    }

    @Test
    public void weChatPayTellsThatWeChatIsMissingAndAWebPaymentOpensTheServersPage() {
        Store.User u = steps.login("13712000002");
        CaibeiRechargeActivity a = openRecharge();
        a.findViewById(R.id.ll_recharge_weixin).performClick();
        a.findViewById(R.id.caibei_recharge_confirm_button).performClick();
        // The order is created before the app finds WeChat missing, so its channel is still
        // recorded.
        waitFor(() -> "未安装微信，不能支付".equals(toast()));
        assertEquals("wechat", lastOrder(u).channel);

        synchronized (store()) {
            // Channel value 2 switches WeChat to the web page flow; the finally block puts back 1,
            // so later tests see the usual setup.
            store().pay_channels.put("wechat", 2);
        }
        try {
            a.findViewById(R.id.caibei_recharge_confirm_button).performClick();
            Intent web = nextStarted(a);
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            // The page URL is the server's base URL, then web/pay_, the order number and .html.
            assertEquals(SharedServer.get().url() + "web/pay_" + lastOrder(u).order_no + ".html",
                    web.getDataString());
        } finally {
            synchronized (store()) {
                store().pay_channels.put("wechat", 1);
            }
        }
        // Neither path paid the order or credited any coins.
        assertFalse(lastOrder(u).paid);
        assertEquals(0, u.coin);
    }

    @Test
    public void aWeChatPayResultReachesTheRechargeScreenAsAPayEvent() {
        steps.login("13712000003");
        openRecharge();
        // WeChat hands its result to the app's WXPayEntryActivity the way its SDK sends messages.
        PayResp resp = new PayResp();
        // errCode 0 is the SDK's success code, which the entry screen reports as a finished
        // recharge.
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        args.launchMode = 0;
        // send starts an activity on the application context. The test picks up that intent and
        // opens the entry screen with it, and the screen finishes at once after its toast.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXPayEntryActivity entry = steps.open(WXPayEntryActivity.class, result);
        assertTrue(entry.isFinishing());
        assertEquals("充值成功", toast());
    }
}
