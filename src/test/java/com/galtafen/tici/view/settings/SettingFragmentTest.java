/*
 * Tests the settings tab of MainActivity with the MeSteps helpers and the shared server Store.
 * meTab opens the main screen for a logged-in user and switches to the tab, waiting for the
 * nickname as its load signal. options reads every grid label by binding each position. One test
 * covers an anchor's counts, answer switch, options and the screens its rows start. The other
 * covers a vip-0 non-anchor with withdrawal switched off in the server config, which is put back
 * in finally.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static com.galtafen.tici.view.settings.MeSteps.closeAll;
import static com.galtafen.tici.view.settings.MeSteps.logIn;
import static com.galtafen.tici.view.settings.MeSteps.next;
import static com.galtafen.tici.view.settings.MeSteps.start;
import static com.galtafen.tici.view.settings.MeSteps.store;
import static com.galtafen.tici.view.settings.MeSteps.text;
import static com.galtafen.tici.view.settings.MeSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.im.uikit.common.util.storage.SysSPUtils;
import com.galtafen.tici.view.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import ticiserver.Store;

/** The "me" tab of the main screen on the server stand-in: profile, counts, wallet, switches, options. */
@RunWith(TiciTestRunner.class)
public class SettingFragmentTest {

    @After
    public void tearDown() {
        closeAll();
    }

    private static MainActivity meTab(Store.User u) {
        MainActivity main = start(MainActivity.class, logIn(u));
        main.findViewById(R.id.bottom_tab_settings_layout).performClick();
        waitFor(() -> u.nickname.equals(text(main, R.id.setting_my_name)));
        return main;
    }

    /**
     * Creates and binds a holder for each position instead of reading on-screen children, so items
     * outside the visible area are read too. Every holder is created with view type 0.
     */
    private static List<String> options(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.setting_recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(h, i);
            names.add(text(h.itemView, R.id.setting_option_name));
        }
        return names;
    }

    @Test
    public void anAnchorSeesProfileCountsWalletTheAnswerSwitchAndTheOptions() {
        Store.User a = user("13711000001", 1, true);
        Store.User fan = user("13711000002", 2, false);
        // Store fields are changed under the store's lock, because the server answers requests on
        // other threads.
        synchronized (store()) {
            a.coin = 120;
            a.income = 340;
            // fan following a makes the anchor's fan count 1, shown both in the count and in the
            // hint number.
            fan.follows.add(a.user_id);
        }
        MainActivity main = meTab(a);
        // coin 120 and income 340 show unformatted as the two wallet counts.
        waitFor(() -> "120".equals(text(main, R.id.tv_buy_mibi_count)));
        assertEquals("340", text(main, R.id.tv_buy_withdraw_count));
        assertEquals("1", text(main, R.id.setting_fans));
        assertEquals("1", text(main, R.id.setting_fans_hint_number));
        // Gender 1 is shown as the female label.
        assertEquals("女", text(main, R.id.setting_my_gender));
        // An anchor gets no member row at all (GONE).
        assertEquals(View.GONE, main.findViewById(R.id.ll_member).getVisibility());
        // The answer switch starts on. Clicking it turns it off, and the server's
        // open_video_status becomes 0.
        waitFor(() -> "已开启接听".equals(text(main, R.id.tv_is_open)));
        main.findViewById(R.id.st_video_switch).performClick();
        waitFor(() -> "已关闭接听".equals(text(main, R.id.tv_is_open)));
        synchronized (store()) {
            assertEquals(0, a.open_video_status);
        }
        // The options grid for an anchor, in this exact order.
        assertEquals(List.of("主播设置", "邀请有奖", "美颜设置", "在线客服", "官方微信", "青少年模式", "设置"), options(main));
        main.findViewById(R.id.setting_fans_layout).performClick();
        // next reads the intent the tab started, without launching the screen; socialType 1
        // selects the fans list.
        Intent fans = next(main);
        assertEquals(SocialActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(1, fans.getIntExtra("socialType", -1));
        main.findViewById(R.id.tv_withdraw_button).performClick();
        assertEquals(WithdrawActivity.class.getName(), next(main).getComponent().getClassName());
        ((RecyclerView) main.findViewById(R.id.setting_recycler_view)).getChildAt(0).performClick();
        assertEquals(SkillSettingActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void aManSeesTheMemberRowAndNoWithdrawWhenTheServerSwitchesItOff() {
        Store.User man = user("13711000003", 2, false);
        String before;
        synchronized (store()) {
            // vip 0 yields the plain-member label in the member row.
            man.vip = 0;
            // Map.put returns the previous value, which finally puts back so the shared config is
            // as it was for other tests.
            before = store().config.put("withdraw", "0");
        }
        try {
            MainActivity main = start(MainActivity.class, logIn(man));
            // The app saves the server config into SysSPUtils on start. Waiting for the value
            // ensures the tab will read withdrawal as switched off.
            waitFor(() -> "0".equals(SysSPUtils.getString(main, "withdraw")));
            main.findViewById(R.id.bottom_tab_settings_layout).performClick();
            waitFor(() -> man.nickname.equals(text(main, R.id.setting_my_name)));
            // The withdraw button is hidden with INVISIBLE, not GONE, so the layout keeps its
            // space.
            assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_withdraw_button).getVisibility());
            assertEquals("普通会员", text(main, R.id.tv_member));
            // The answer switch row is absent for a non-anchor.
            assertEquals(View.GONE, main.findViewById(R.id.ll_open_video).getVisibility());
            assertFalse(options(main).contains("主播认证"));
            main.findViewById(R.id.ll_member).performClick();
            assertEquals(MemberActivity.class.getName(), next(main).getComponent().getClassName());
        } finally {
            synchronized (store()) {
                store().config.put("withdraw", before);
            }
        }
    }
}
