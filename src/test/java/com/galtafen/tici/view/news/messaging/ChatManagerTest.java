/*
 * Covers two ChatManager paths through EventBus and the NIM client. A video request sent by one
 * user reaches the callee as a NotificationEvent only once the callee is logged in. A kick-off
 * status sends MainActivity back to the login screen and clears the stored login flag. The test
 * instance subscribes to the default EventBus to collect events in mEvents, and teardown
 * unregisters it before running finishAll.
 */
package com.galtafen.tici.view.news.messaging;

import static com.galtafen.tici.view.news.ChatTestSupport.finishAll;
import static com.galtafen.tici.view.news.ChatTestSupport.idle;
import static com.galtafen.tici.view.news.ChatTestSupport.logIn;
import static com.galtafen.tici.view.news.ChatTestSupport.newUser;
import static com.galtafen.tici.view.news.ChatTestSupport.start;
import static com.galtafen.tici.view.news.ChatTestSupport.startSdks;
import static com.galtafen.tici.view.news.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.eventBus.NotificationEvent;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.login.LoginActivity;
import com.galtafen.tici.view.main.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import ticiserver.Store;

/** ChatManager's calls as the app makes them: the video request notification and the kick-off watch. */
@RunWith(TiciTestRunner.class)
public class ChatManagerTest {
    /**
     * Collects each NotificationEvent posted while this instance is registered; only the first
     * test registers.
     */
    private final List<NotificationEvent> mEvents = new ArrayList<>();

    @After
    public void tearDown() {
        // The default EventBus is shared by the whole process, so the subscriber is removed before
        // the next test.
        EventBus.getDefault().unregister(this);
        finishAll();
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for events of the
     * parameter's type; this one records them.
     */
    public void onEventMainThread(NotificationEvent event) {
        mEvents.add(event);
    }

    @Test
    public void aVideoRequestReachesTheCalleeAsANotificationEventOnceLoggedIn() {
        Store.User caller = newUser("Tom", 2, 0);
        Store.User callee = newUser("Una", 1, 1);
        startSdks();
        EventBus.getDefault().register(this);
        logIn(caller);
        // The request is sent while the caller is logged in. The id 11 and room id "42" are the
        // values checked on the received event.
        ChatManager.getInstance().sendVideoRequest("{\"id\":11,\"data\":{\"roomid\":\"42\",\"callTime\":\"1700000000\"}}",
                String.valueOf(callee.user_id));
        idle();
        // Moves the main looper's clock four seconds forward so any delayed delivery would have
        // run before the emptiness check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(mEvents.isEmpty());

        // Switching the login to the callee makes the pending request arrive as a single event
        // once the clock advances again.
        logIn(callee);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, mEvents.size());
        assertEquals(11, mEvents.get(0).getCustomNotification().getId());
        assertEquals("42", mEvents.get(0).getCustomNotification().getData().getRoomid());
    }

    @Test
    public void aKickOffLogsTheMainScreenOutToTheLoginScreen() {
        Store.User u = newUser("Vic", 2, 0);
        startSdks();
        MainActivity main = start(MainActivity.class, logIn(u));
        // Sets the client status to KICKOUT with no account, which MainActivity is expected to
        // react to.
        NIMClient.setLogin(null, StatusCode.KICKOUT);
        // The login screen is started asynchronously, so the test polls with peek before reading
        // it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Besides opening the login screen, the kick-off sets the is_login preference to false.
        assertFalse(SPUtils.getBoolean(main, "is_login", false));
    }
}
