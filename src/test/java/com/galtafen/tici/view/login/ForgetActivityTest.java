/*
 * Walks the forgotten-password flow end to end with Robolectric. It goes from the login screen's
 * forget link into ForgetActivity, asks for an SMS code, and submits a new password with the code
 * the shared test server recorded. The forget screen's result then goes to the login screen, which
 * must open the main screen and store the account's token.
 */
package com.galtafen.tici.view.login;

import static com.galtafen.tici.view.login.LoginSteps.account;
import static com.galtafen.tici.view.login.LoginSteps.consentedApp;
import static com.galtafen.tici.view.login.LoginSteps.nextStarted;
import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galtafen.device.DeviceManager;
import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.view.main.MainActivity;
import com.galtafen.uikit.editor.CaiEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import ticiserver.SharedServer;
import ticiserver.Store;

/** Resetting the password with the SMS code, back on the login screen, which logs in with it. */
@RunWith(TiciTestRunner.class)
public class ForgetActivityTest {

    @Test
    public void aNewPasswordAndTheSmsCodeResetItAndTheLoginScreenLogsInWithIt() {
        consentedApp();
        // A finished account with its old password, whose record the test later checks.
        Store.User u = account("13707000031", "old0731", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget_view).performClick();
        // This intent is kept to return the forget screen's result at receiveResult.
        Intent started = shadowOf(login).getNextStartedActivity();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, started).setup().get();

        ((CaiEditText) forget.findViewById(R.id.forget_phone_num_layout)).setText("13707000031");
        forget.findViewById(R.id.forget_send_code_button).performClick();
        // The send button turning disabled is the cue that the code request went out. Only then is
        // the code read from the server.
        waitFor(() -> !forget.findViewById(R.id.forget_send_code_button).isEnabled());
        ((CaiEditText) forget.findViewById(R.id.forget_password_layout)).setText("new0731");
        ((CaiEditText) forget.findViewById(R.id.forget_verify_edit))
                .setText(SharedServer.get().lastCode("13707000031", "forget"));
        forget.findViewById(R.id.forget_button).performClick();
        waitFor(forget::isFinishing);
        // The store is locked as when the step helpers write it, and the server changed the
        // password on the same record.
        synchronized (SharedServer.get().store()) {
            assertEquals("new0731", u.password);
        }

        ShadowActivity back = shadowOf(forget);
        assertEquals(Activity.RESULT_OK, back.getResultCode());
        // Delivers the forget screen's result to the login screen with the original intent, which
        // makes the login screen log in.
        shadowOf(login).receiveResult(started, back.getResultCode(), back.getResultIntent());
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The login that follows saved this account's token on the device.
        assertEquals(u.token, DeviceManager.getInstance().getToken());
    }
}
