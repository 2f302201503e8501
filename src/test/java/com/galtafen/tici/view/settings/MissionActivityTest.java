/*
 * Checks the mission screen and the daily-task list against the shared server Store using
 * WalletSteps. The first test signs in and shares once, then reopens the screen to see which
 * buttons are now disabled and that the coin rewards add up. The second test shows a daily task
 * becomes claimable only after the sign-in. Claiming it pays its reward once and then disables its
 * button.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.settings.WalletSteps.text;
import static com.galtafen.tici.view.settings.WalletSteps.toast;
import static com.galtafen.tici.view.settings.WalletSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import ticiserver.Store;

/** The daily missions and the daily tasks on the server stand-in. */
@RunWith(TiciTestRunner.class)
public class MissionActivityTest {
    private final WalletSteps steps = new WalletSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    /**
     * A new screen on each call, so a reopened one reads the current server state. The first
     * reward label filling in marks the loaded data.
     */
    private MissionActivity openMissions() {
        MissionActivity a = steps.open(MissionActivity.class, null);
        waitFor(() -> !text(a, R.id.mission_cost).isEmpty());
        return a;
    }

    @Test
    public void signingInOnceADayEarnsItsRewardAndEachShareKeepsToItsButton() {
        Store.User u = steps.login("13712000041");
        MissionActivity a = openMissions();
        assertEquals("10云钻", text(a, R.id.mission_cost));
        assertEquals("5云钻", text(a, R.id.mission_cost_1));
        assertEquals("3云钻", text(a, R.id.mission_cost_2));
        a.findViewById(R.id.mission_button).performClick();
        waitFor(() -> "签到成功".equals(toast()));
        assertEquals("已签到", text(a, R.id.mission_button));
        // The sign-in reward is 10, matching the mission_cost label.
        assertEquals(10, u.coin);
        // share(1) is called on the activity directly rather than through a button. Its reward of
        // 5 brings the coins to 10 + 5 = 15.
        a.share(1);
        waitFor(() -> "分享成功".equals(toast()));

        MissionActivity again = openMissions();
        // After reopening, sign-in and share 1 are disabled while share 2 stays enabled, so each
        // share marks only its own button.
        assertFalse(again.findViewById(R.id.mission_button).isEnabled());
        assertFalse(again.findViewById(R.id.mission_button_1).isEnabled());
        assertTrue(again.findViewById(R.id.mission_button_2).isEnabled());
        assertEquals(15, u.coin);
    }

    @Test
    public void aDailyTaskIsClaimedOnceWhenDone() {
        Store.User u = steps.login("13712000042");
        EverydayAwardActivity tasks = steps.open(EverydayAwardActivity.class, null);
        RecyclerView list = tasks.findViewById(R.id.rv_task);
        // Four tasks are expected. Position 0 is the sign-in task, whose claim button is hidden
        // before signing in.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        View sign = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, sign.findViewById(R.id.bt_task).getVisibility());

        // Signs in from a separate mission screen; reaching 10 coins confirms it.
        openMissions().findViewById(R.id.mission_button).performClick();
        waitFor(() -> u.coin == 10);
        // Reopened so the list is rebuilt with the sign-in task now done.
        tasks = steps.open(EverydayAwardActivity.class, null);
        RecyclerView reloaded = tasks.findViewById(R.id.rv_task);
        waitFor(() -> reloaded.getAdapter().getItemCount() == 4);
        View claim = reloaded.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_task);
        assertTrue(claim.isEnabled());
        claim.performClick();
        waitFor(() -> "已获得".equals(text(reloaded.findViewHolderForAdapterPosition(0).itemView, R.id.bt_task)));
        // Claiming adds the task's reward on top of the sign-in's: 10 + 10 = 20.
        assertEquals(20, u.coin);
        // After claiming, the button is disabled, so the task cannot be claimed twice.
        assertFalse(reloaded.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_task).isEnabled());
    }
}
