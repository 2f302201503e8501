/*
 * Checks the IM kit in one test. setUp broadcasts the SDK-init action and logs account 501 in
 * through NimUIKit, ignoring the outcome, and idles the main looper after each step. The test
 * opens a chat with 502 from the intent startP2PSession fires. It sends text through the input and
 * send button and expects it as the only item in the message list. It then hosts
 * RecentContactsFragment in a bare FragmentActivity and expects the same text among the recent
 * list's texts.
 */
package com.galtafen.tici.im.uikit;

import static com.galtafen.tici.view.news.ChatTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.im.uikit.business.recent.RecentContactsFragment;
import com.galtafen.tici.im.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The IM kit as BaseApplication sets it up: the chat screen and the recent contacts. (Each custom
 * card drawn by its registered holder: MessageHoldersTest.) */
@RunWith(TiciTestRunner.class)
public class ChatKitTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Idling after the broadcast and after login lets any work they posted to the main looper
        // run before the next step.
        mApp.sendBroadcast(new Intent("com.init.sdkBroadCast"));
        shadowOf(Looper.getMainLooper()).idle();
        // The login result is not checked here; a failed login would show only as later assertions
        // failing.
        NimUIKit.login(new LoginInfo("501", "token-501"), new RequestCallback<LoginInfo>() {
            public void onSuccess(LoginInfo info) { }
            public void onFailed(int code) { }
            public void onException(Throwable e) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private P2PMessageActivity openChat(String account) {
        NimUIKit.startP2PSession(mApp, account);
        // Robolectric does not launch the started activity itself, so the intent is taken from the
        // application's shadow and the activity is built from it.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        return Robolectric.buildActivity(P2PMessageActivity.class, intent).setup().get();
    }

    @Test
    public void aSentTextShowsInTheChatAndInTheRecentContacts() {
        P2PMessageActivity chat = openChat("502");
        ((EditText) chat.findViewById(R.id.im_input)).setText("hello there");
        chat.findViewById(R.id.im_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = chat.findViewById(R.id.im_message_list);
        // Exactly one item: the conversation is new, so the sent text is its only message.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("hello there"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before the looper is
        // idled and the list is searched.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecentContactsFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recent = host.findViewById(R.id.im_recent_list);
        List<String> shown = texts(recent);
        // The shown texts are the failure message, so a failing run prints what the recent list
        // held.
        assertTrue(shown.toString(), shown.contains("hello there"));
    }
}
