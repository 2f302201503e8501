/*
 * Checks the tap on a vendor push notification. After startSdks, the push client holds the handler
 * the app registered. Calling its click callback with an empty payload must report the tap as
 * handled and start MainActivity from the application context.
 */
package com.galtafen.tici.view.news.im.mixpush;

import static com.galtafen.tici.view.news.ChatTestSupport.startSdks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.view.main.MainActivity;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** A tap on a vendor push, which the push client hands to the handler BaseApplication registers. */
@RunWith(TiciTestRunner.class)
public class DemoMixPushMessageHandlerTest {

    @Test
    public void aTappedPushOpensTheMainScreen() {
        startSdks();
        Application app = RuntimeEnvironment.getApplication();
        // An empty map is enough for this path; the handler returns true and starts the main
        // screen.
        assertTrue(NIMPushClient.getMixPushMessageHandler().onNotificationClicked(app, new HashMap<>()));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
