/*
 * Drives incoming video calls on the app logged in as the anchor. A CallSteps.Peer acts as the
 * paying caller: it opens the call through the API and its socket, then sends the IM invitation
 * that makes the main screen start the call screen. ring must run before each test's checks,
 * because it fills the caller and roomId fields. The tests then answer or refuse on the call
 * screen and check the toasts, the finish screen and the server's call record under the store's
 * lock.
 */
package com.galtafen.tici.view.main;

import static com.galtafen.tici.view.login.LoginSteps.nextStarted;
import static com.galtafen.tici.view.login.LoginSteps.toastText;
import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static com.galtafen.tici.view.main.CallSteps.anchor;
import static com.galtafen.tici.view.main.CallSteps.appLoggedIn;
import static com.galtafen.tici.view.main.CallSteps.call;
import static com.galtafen.tici.view.main.CallSteps.channel;
import static com.galtafen.tici.view.main.CallSteps.payer;
import static com.galtafen.tici.view.main.CallSteps.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.model.main.VideoRequestBean;
import com.galtafen.tici.model.main.VideoRequestDataBean;
import com.galtafen.tici.utils.TimeZoneUtils;
import com.galtafen.tici.view.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

import io.agora.rtc.RtcEngine;
import ticiserver.Store;

/** The callee's side of a call: the invitation reaches the main screen, which opens the call screen. */
@RunWith(TiciTestRunner.class)
public class AgoraWithFUVideoActivityTest {
    /**
     * The caller's device, set by ring; the tests use it to hang up and to wait for socket
     * messages.
     */
    private CallSteps.Peer caller;
    /**
     * The room id the server gave ring; call(roomId) turns it into the store's call record.
     */
    private String roomId;

    /** The caller's device calls callee, whose app shows main, and sends the IM invitation as its call screen does. */
    private AgoraWithFUVideoActivity ring(Store.User from, Store.User callee, MainActivity main, int snapshotEvery) {
        caller = new CallSteps.Peer(from);
        // get_chat_info opens the call on the server and returns its room id and socket address.
        JsonObject bean = caller.post("get_chat_info", "to_uid", "" + callee.user_id);
        roomId = bean.get("room_id").getAsString();
        // The snapshot interval is set under the store's lock before the socket connects, so it
        // holds for the whole call.
        synchronized (store()) {
            call(roomId).check.interval = snapshotEvery;
        }
        caller.connect(bean.get("socket_url").getAsString());
        // The caller's socket gets a request message once the server has set up the call.
        caller.await("request");
        // The invitation copies the one the caller's call screen sends: id 11, the current time in
        // seconds as a string, and the room id.
        VideoRequestBean invite = new VideoRequestBean();
        invite.setId(11);
        invite.setData(new VideoRequestDataBean());
        invite.getData().setCallTime(TimeZoneUtils.getTime() / 1000 + "");
        invite.getData().setRoomid(roomId);
        CustomNotification n = new CustomNotification();
        n.setSessionId("" + callee.user_id);
        n.setSessionType(SessionTypeEnum.P2P);
        n.setFromAccount("" + from.user_id);
        n.setContent(new Gson().toJson(invite));
        NIMClient.getService(MsgService.class).sendCustomNotification(n);
        // Idling runs the notification handling, and the extra three seconds let main act on it
        // and start the call screen.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent screen = nextStarted(main);
        assertEquals(AgoraWithFUVideoActivity.class.getName(), screen.getComponent().getClassName());
        AgoraWithFUVideoActivity callScreen = Robolectric.buildActivity(AgoraWithFUVideoActivity.class, screen).setup().get();
        // The answer button becomes visible once the screen has loaded the call.
        waitFor(() -> callScreen.findViewById(R.id.video_callee_answer).getVisibility() == View.VISIBLE);
        return callScreen;
    }

    /**
     * Logs the app in as u and opens the main screen from the intent that the login screen
     * started.
     */
    private static MainActivity mainScreen(Store.User u) {
        return Robolectric.buildActivity(MainActivity.class, appLoggedIn(u)).setup().get();
    }

    @Test
    public void anIncomingCallIsAnsweredRunsWithItsControlsAndSnapshotsAndEnds() {
        Store.User a = payer("13713000101", 100);
        Store.User b = anchor("13713000102", 10);
        // A snapshot interval of 1 makes the server ask for a snapshot every second of the call.
        AgoraWithFUVideoActivity screen = ring(a, b, mainScreen(b), 1);
        Store.Call c = call(roomId);
        screen.findViewById(R.id.video_callee_answer).performClick();
        // Answering sends startvideo to the caller, and the app then joins the RTC channel named
        // after the room.
        caller.await("startvideo");
        waitFor(() -> roomId.equals(channel()));
        // Simulates the caller's 640x480 video joining the channel, so the call screen has a
        // remote user.
        RtcEngine.testRemoteUserJoined(roomId, a.user_id, 640, 480);

        RtcEngine engine = BaseApplication.getInstance().getWorkerThread().getRtcEngine();
        // Each control is checked by its effect: mute turns off the engine's audio, the camera
        // button changes its icon, and the beauty button opens the beauty panel.
        screen.findViewById(R.id.video_mute).performClick();
        assertFalse(engine.isAudioEnabled());
        ImageView camera = screen.findViewById(R.id.video_shoot);
        camera.performClick();
        assertEquals(R.drawable.ic_video_photo, shadowOf(camera.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.iv_video_beauty).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_beauty_container).getVisibility());
        assertNotNull(screen.findViewById(R.id.fu_beauty_control));
        // the server asked for a snapshot of the caller every second of the call's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> {
            synchronized (store()) {
                return !c.snapshots.isEmpty();
            }
        });

        // A hangup from the caller's socket makes the screen finish and start the summary; after
        // that, to_online goes false on the server.
        caller.send("hangup", c.id);
        Intent summary = nextStarted(screen);
        assertEquals(VideoFinishActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("对方已挂断", toastText());
        assertTrue(screen.isFinishing());
        waitFor(() -> {
            synchronized (store()) {
                return !c.to_online;
            }
        });
        VideoFinishActivity fee = Robolectric.buildActivity(VideoFinishActivity.class, summary).setup().get();
        // The call lasted well under a minute, yet the anchor's income is 10, one minute at her
        // price; this side gets no rating row.
        waitFor(() -> "本次收入10云钻".equals(((TextView) fee.findViewById(R.id.tv_cost)).getText().toString()));
        assertEquals(View.GONE, fee.findViewById(R.id.video_evaluate_layout).getVisibility());
    }

    @Test
    public void aRefusedCallEndsBothSidesUncharged() {
        Store.User a = payer("13713000111", 100);
        Store.User b = anchor("13713000112", 10);
        // A 30-second interval means no snapshot is due during this short refused call.
        AgoraWithFUVideoActivity screen = ring(a, b, mainScreen(b), 30);
        screen.findViewById(R.id.video_callee_cancel).performClick();
        // Refusing sends the caller a hangup of type 2, which is also the end type stored on the
        // call.
        assertEquals(2, caller.await("hangup").get("type").getAsInt());
        waitFor(screen::isFinishing);
        assertEquals("已拒绝", toastText());
        // A refused call starts no summary screen, pays nothing and leaves the payer all 100
        // coins.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Store.Call c = call(roomId);
        synchronized (store()) {
            assertEquals(2, c.end_type);
            assertEquals(0, c.paid);
            assertEquals(100, a.coin);
        }
    }
}
