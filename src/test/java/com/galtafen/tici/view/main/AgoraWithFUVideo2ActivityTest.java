/*
 * Drives an outgoing video call end to end against the shared server: the app, logged in as the
 * payer, calls the anchor from her profile page, while a CallSteps.Peer acts as the anchor's
 * device over the API and the call socket. placeAndAnswer must run first in each test, because it
 * fills the callee and call fields that the tests then read. Each test then works the call screen,
 * moves the call's start back so that minutes pass, and checks the finish screen and the server's
 * records. Those records are read under the store's lock, since the server changes them from its
 * own threads.
 */
package com.galtafen.tici.view.main;

import static com.galtafen.tici.view.login.LoginSteps.nextStarted;
import static com.galtafen.tici.view.login.LoginSteps.toastText;
import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static com.galtafen.tici.view.main.CallSteps.anchor;
import static com.galtafen.tici.view.main.CallSteps.appLoggedIn;
import static com.galtafen.tici.view.main.CallSteps.call;
import static com.galtafen.tici.view.main.CallSteps.channel;
import static com.galtafen.tici.view.main.CallSteps.pass;
import static com.galtafen.tici.view.main.CallSteps.payer;
import static com.galtafen.tici.view.main.CallSteps.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.model.main.VideoRequestBean;
import com.galtafen.tici.view.base.utils.view.svga.SvgAFullScreenDialog;
import com.galtafen.tici.view.settings.CaibeiRechargeActivity;
import com.galtafen.uikit.dialog.BottomGiftDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ticiserver.Store;

/** The caller's side of a call, placed from the anchor's profile; the anchor's device answers. */
@RunWith(TiciTestRunner.class)
public class AgoraWithFUVideo2ActivityTest {
    /**
     * Set by placeAndAnswer to the anchor's device; the tests use it to wait for her socket
     * messages and to send her own.
     */
    private CallSteps.Peer callee;
    /**
     * The server's record of the call that placeAndAnswer placed; its minutes, paid, score and
     * online fields are read under the store's lock.
     */
    private Store.Call call;

    /** The app logged in as caller calls anchor from her profile; her device gets the IM invitation and answers. */
    private AgoraWithFUVideo2Activity placeAndAnswer(Store.User caller, Store.User anchor) {
        appLoggedIn(caller);
        // The profile takes the anchor's id as a string extra, and its video button only becomes
        // visible once her profile has loaded, so the test waits for it before clicking.
        MainHomePageActivity profile = Robolectric.buildActivity(MainHomePageActivity.class,
                new Intent().putExtra("userId", "" + anchor.user_id)).setup().get();
        View video = profile.findViewById(R.id.main_personal_page_video_button);
        waitFor(() -> video.getVisibility() == View.VISIBLE);
        video.performClick();
        // The call screen is built from the intent the profile just started, so it gets the same
        // extras the app itself would pass.
        AgoraWithFUVideo2Activity screen = Robolectric.buildActivity(AgoraWithFUVideo2Activity.class,
                nextStarted(profile)).setup().get();
        TextView hint = screen.findViewById(R.id.video_start_hint);
        // This hint shows that the call request has gone out and has not been acknowledged yet.
        waitFor(() -> "正在呼叫对方，请耐心等待".equals(hint.getText().toString()));

        // the invitation (IM id 11) waits for the anchor; her device logs in and gets it
        List<CustomNotification> got = new ArrayList<>();
        // The observer is registered before the anchor's IM login, so the invitation delivered at
        // login is caught; got collects every custom notification.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(got::add, true);
        NIMClient.getService(AuthService.class).login(new LoginInfo("" + anchor.user_id, anchor.im_token));
        waitFor(() -> !got.isEmpty());
        VideoRequestBean invite = new Gson().fromJson(got.get(0).getContent(), VideoRequestBean.class);
        // Id 11 marks the notification as a call invitation, and its data carries the room id used
        // for the rest of the handshake.
        assertEquals(11, invite.getId());
        callee = new CallSteps.Peer(anchor);
        JsonObject room = callee.post("get_call_info_from_room", "room_id", invite.getData().getRoomid());
        // The room id is the key the API uses for the call's socket address, and call() uses it as
        // a 1-based index into the store's calls list.
        call = call(invite.getData().getRoomid());
        callee.connect(room.get("socket_url").getAsString());
        // The anchor's socket gets a response message first; after that the caller's hint changes
        // to say the invitation has arrived.
        callee.await("response");
        waitFor(() -> "对方已收到邀请，请耐心等待".equals(hint.getText().toString()));
        // Agreeing leads to startvideo; the call only counts as live once the app's RTC engine has
        // joined the channel named after the call id.
        callee.send("agree", call.id);
        callee.await("startvideo");
        waitFor(() -> String.valueOf(call.id).equals(channel()));
        return screen;
    }

    /** Clicks the clickable view holding that text. */
    private static void click(View root, String text) {
        // Only an exact text match counts. From a matching TextView the walk goes up through its
        // parents and clicks the first view with a click listener, which may be the TextView
        // itself.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            for (View v = root; v != null; v = (View) v.getParent()) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
            }
        } else if (root instanceof ViewGroup) {
            // The search goes on after a click, so if several views show the text, the nearest
            // clickable ancestor of each one is clicked.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /**
     * True when any TextView under root shows exactly text; a TextView with other text, or a view
     * that is neither a TextView nor a ViewGroup, gives false.
     */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView) return text.equals(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Reads an h:m:s clock text as seconds; for example 00:01:05 gives 0*3600 + 1*60 + 5 = 65.
     * Text with fewer than three parts throws.
     */
    private static int seconds(TextView hms) {
        String[] p = hms.getText().toString().split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    @Test
    public void aCallFromAProfileRunsWithChatGiftAndGuardAndEndsChargedRatedAndRecorded() {
        // The payer starts with 2000 coins and the anchor charges 10 a minute.
        Store.User a = payer("13713000201", 2000);
        Store.User b = anchor("13713000202", 10);
        AgoraWithFUVideo2Activity screen = placeAndAnswer(a, b);

        ((EditText) screen.findViewById(R.id.edit_edit)).setText("你好");
        screen.findViewById(R.id.edit_submit_button).performClick();
        // The message reaches the anchor's socket as a type 2 notice, and the sender's own list
        // shows it with the 我： prefix.
        assertEquals("你好", callee.notice(2).get("content").getAsString());
        waitFor(() -> shows(screen.findViewById(R.id.video_social_list), "我：你好"));

        // The fragment callback is registered before the gift is sent, so the creation of the
        // full-screen animation and its svga argument are caught; false limits it to this
        // activity's own fragment manager.
        List<String> animations = new ArrayList<>();
        screen.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                if (f instanceof SvgAFullScreenDialog) animations.add(f.getArguments().getString("svga"));
            }
        }, false);
        screen.findViewById(R.id.video_gift).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomGiftDialog);
        Dialog gifts = ShadowDialog.getLatestDialog();
        // The gift is picked by its label and then sent with the dialog's give button.
        click(gifts.getWindow().getDecorView(), "跑车");
        gifts.findViewById(R.id.tv_give_gift).performClick();
        // The anchor gets a type 3 notice naming the car animation, and the caller's screen plays
        // the same file.
        assertTrue(callee.notice(3).get("content").getAsString().contains("files/car.svga"));
        waitFor(() -> !animations.isEmpty());
        assertTrue(animations.get(0).endsWith("files/car.svga"));

        // Buying a guard for the anchor goes through a confirm dialog and ends with a toast.
        screen.findViewById(R.id.iv_guard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_guard).performClick();
        waitFor(() -> "守护成功".equals(toastText()));

        // Moving the start back 181 seconds puts the talk into its fourth started minute (181 =
        // 3*60 + 1), so the server counts 4 minutes, which is 40 coins at 10 a minute.
        pass(call, 181);
        waitFor(() -> {
            synchronized (store()) {
                return call.minutes == 4;
            }
        });
        screen.findViewById(R.id.video_end).performClick();
        // Ending needs a confirmation; once confirmed, the screen starts the summary and the
        // anchor's socket gets a hangup of type 5.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_message_positive_button).performClick();
        Intent summary = nextStarted(screen);
        assertEquals("通话已结束", toastText());
        assertEquals(5, callee.await("hangup").get("type").getAsInt());
        // from_online goes false once the caller's side has left the call on the server.
        waitFor(() -> {
            synchronized (store()) {
                return !call.from_online;
            }
        });

        VideoFinishActivity fee = Robolectric.buildActivity(VideoFinishActivity.class, summary).setup().get();
        // The summary shows the 40 coins spent, and because the call went past 3 minutes the
        // rating row is visible.
        waitFor(() -> "本次花费40云钻".equals(((TextView) fee.findViewById(R.id.tv_cost)).getText().toString()));
        assertEquals(View.VISIBLE, fee.findViewById(R.id.video_evaluate_layout).getVisibility());
        fee.findViewById(R.id.video_evaluate_star_4).performClick();
        // The star is picked first and back closes the screen; by the time the screen is
        // finishing, the score is on the server.
        fee.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(fee::isFinishing);
        synchronized (store()) {
            assertEquals(4, call.from_score);
            // Apart from the 40 for four minutes, two more amounts, 520 and 10, have come out of
            // the 2000 during this call; exactly one guard row links this payer to this anchor.
            assertEquals(2000 - 40 - 520 - 10, a.coin);
            assertEquals(40, call.paid);
            assertEquals(1, store().guards.stream().filter(g -> g.guard_id == a.user_id && g.anchor_id == b.user_id).count());
        }
    }

    @Test
    public void theServerHangsUpWhenTheCoinsRunOutAndTheShortCallTakesNoStars() {
        // Ten coins at 10 a minute buy one minute, so the remaining-time clock starts at 60
        // seconds or less.
        Store.User a = payer("13713000211", 10);
        Store.User b = anchor("13713000212", 10);
        AgoraWithFUVideo2Activity screen = placeAndAnswer(a, b);
        TextView remain = screen.findViewById(R.id.tv_remain_time);
        waitFor(() -> remain.getText().length() > 0);
        assertTrue(seconds(remain) <= 60);

        // a recharge adds a minute, and the screen asks the server for the new time
        screen.findViewById(R.id.ll_remain_time).performClick();
        // Tapping the remaining time starts the recharge screen for a result; the test adds the 10
        // coins in the store directly instead of using that screen, then returns RESULT_OK.
        ShadowActivity.IntentForResult recharge = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaibeiRechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());
        synchronized (store()) {
            a.coin += 10;
        }
        shadowOf(screen).receiveResult(recharge.intent, Activity.RESULT_OK, null);
        // With 20 coins the server allows two minutes, so the refreshed clock shows more than 60
        // seconds.
        waitFor(() -> seconds(remain) > 60);

        // After 120 seconds both paid minutes are used up, so the server ends the call itself: the
        // caller sees the toast and the anchor gets a hangup of type 6.
        pass(call, 120);
        waitFor(() -> "费用不足已断开".equals(toastText()));
        assertEquals(6, callee.await("hangup").get("type").getAsInt());
        VideoFinishActivity fee = Robolectric.buildActivity(VideoFinishActivity.class, nextStarted(screen)).setup().get();
        // Two minutes at 10 cost 20, and a call under 3 minutes gets no rating row.
        waitFor(() -> "本次花费20云钻".equals(((TextView) fee.findViewById(R.id.tv_cost)).getText().toString()));
        assertEquals(View.GONE, fee.findViewById(R.id.video_evaluate_layout).getVisibility());
        fee.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With nothing to rate, back finishes the screen at once, so no wait is needed.
        assertTrue(fee.isFinishing());
        // A rating sent straight to the API is refused for a call under 3 minutes; the stored
        // score stays 0 and the balance is fully spent.
        assertEquals("通话满3分钟才能评价", CallSteps.Peer.envelope("evaluate_video", callee.token,
                "room_id", "" + call.id, "score", "5").get("msg").getAsString());
        synchronized (store()) {
            assertEquals(0, a.coin);
            assertEquals(0, call.from_score);
        }
    }
}
