/*
 * Answers a call on VideoActivity, started directly with a roomId extra, as the anchor b, while a
 * CallSteps.Peer acts as caller a. The peer asks the server for chat info, opens the call's socket
 * and waits for "request". Then, in order: the server marks the callee online, the preview view
 * gains a child, the answer tap makes the caller receive "startvideo", and the video engine joins
 * the channel named by roomId. The caller's hangup must show the end layout with the exact income
 * text, and the server must then mark the callee offline.
 */
package com.galtafen.tici.view.main;

import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static com.galtafen.tici.view.main.CallSteps.anchor;
import static com.galtafen.tici.view.main.CallSteps.appLoggedIn;
import static com.galtafen.tici.view.main.CallSteps.call;
import static com.galtafen.tici.view.main.CallSteps.payer;
import static com.galtafen.tici.view.main.CallSteps.store;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.video.manager.VideoManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import ticiserver.Store;

/** The older call screen, which nothing in the app starts, answering a call by its room. */
@RunWith(TiciTestRunner.class)
public class VideoActivityTest {

    @Test
    public void itAnswersTheCallOfItsRoomAndShowsTheIncomeWhenTheCallerHangsUp() {
        Store.User a = payer("13713000301", 100);
        Store.User b = anchor("13713000302", 10);
        appLoggedIn(b);
        CallSteps.Peer caller = new CallSteps.Peer(a);
        // The reply supplies both the room id, used to find the call and to start the screen, and
        // the socket URL the caller connects to.
        JsonObject bean = caller.post("get_chat_info", "to_uid", "" + b.user_id);
        String roomId = bean.get("room_id").getAsString();
        Store.Call c = call(roomId);
        caller.connect(bean.get("socket_url").getAsString());
        caller.await("request");

        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("roomId", roomId)).setup().get();
        // The server sets the callee's online flag; it is read under the store's lock because it
        // changes on another thread.
        waitFor(() -> {
            synchronized (store()) {
                return c.to_online;
            }
        });
        // The app can send its answer once its side of the socket is open: it has heard "response" and attached its preview.
        waitFor(() -> ((ViewGroup) screen.findViewById(R.id.video_recent_view)).getChildCount() > 0);
        screen.findViewById(R.id.video_callee_answer).performClick();
        caller.await("startvideo");
        // The engine's channel matching roomId shows the app has joined that room.
        waitFor(() -> roomId.equals(VideoManager.getInstance().getRtvEngine().getChannel()));

        // Hangs up with the call's id, as the caller.
        caller.send("hangup", c.id);
        waitFor(() -> screen.findViewById(R.id.video_end_layout).getVisibility() == View.VISIBLE);
        assertEquals("咨询收入：10.0云钻", ((TextView) screen.findViewById(R.id.video_end_cost)).getText().toString());
        // After the hangup the server must clear the callee's online flag.
        waitFor(() -> {
            synchronized (store()) {
                return !c.to_online;
            }
        });
    }
}
