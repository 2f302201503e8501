/*
 * Drives RegisterActivity against SharedServer. sendCode types a phone, asks for a code and reads
 * back the code the server recorded for that phone under "register". The first test registers with
 * that code and checks the new user, its unfinished profile, the device token and the move to
 * InfoEditActivity. The second test checks that a phone already in use gets no code and that a
 * wrong code creates no user.
 */
package com.galtafen.tici.view.register;

import static com.galtafen.tici.view.login.LoginSteps.account;
import static com.galtafen.tici.view.login.LoginSteps.consentedApp;
import static com.galtafen.tici.view.login.LoginSteps.nextStarted;
import static com.galtafen.tici.view.login.LoginSteps.toastText;
import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.galtafen.device.DeviceManager;
import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.uikit.editor.CaiEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import ticiserver.SharedServer;
import ticiserver.Store;

/** Registering with a phone, a password and the SMS code that the server stand-in sent. */
@RunWith(TiciTestRunner.class)
public class RegisterActivityTest {
    private RegisterActivity reg;

    @Before
    public void setUp() {
        consentedApp();
        // Runs the activity through create, start and resume before each test.
        reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((CaiEditText) reg.findViewById(id)).setText(text);
    }

    /** Asks for a code for phone and answers the one the server sent. */
    private String sendCode(String phone) {
        type(R.id.register_phone_num_layout, phone);
        reg.findViewById(R.id.register_send_code_button).performClick();
        // The send button turning disabled is taken as the sign that the request went out.
        waitFor(() -> !reg.findViewById(R.id.register_send_code_button).isEnabled());
        // Null comes back when no register code was recorded for the phone, as the second test
        // relies on.
        return SharedServer.get().lastCode(phone, "register");
    }

    @Test
    public void aPhonePasswordAndTheSmsCodeRegisterAndOpenTheProfileScreen() {
        String code = sendCode("13707000011");
        type(R.id.register_password_layout, "pass0711");
        type(R.id.register_verify_edit, code);
        reg.findViewById(R.id.register_button).performClick();
        assertEquals(InfoEditActivity.class.getName(), nextStarted(reg).getComponent().getClassName());
        Store.User u = SharedServer.get().store().byMobile("13707000011");
        assertEquals("pass0711", u.password);
        assertEquals(0, u.finish_status);
        // Registering also logs in: the token now on the device is the new user's.
        assertEquals(u.token, DeviceManager.getInstance().getToken());
    }

    @Test
    public void aTakenPhoneOrAWrongCodeIsRefused() {
        account("13707000013", "pass0713", true);
        type(R.id.register_phone_num_layout, "13707000013");
        reg.findViewById(R.id.register_send_code_button).performClick();
        waitFor(() -> "该手机号已注册".equals(toastText()));
        // The refusal happens before any code is recorded.
        assertNull(SharedServer.get().lastCode("13707000013", "register"));

        String code = sendCode("13707000012");
        type(R.id.register_password_layout, "pass0712");
        // Chooses a six-digit code that is certain to differ from the one sent.
        type(R.id.register_verify_edit, code.equals("123456") ? "654321" : "123456");
        reg.findViewById(R.id.register_button).performClick();
        waitFor(() -> "验证码错误".equals(toastText()));
        // Waiting for the button to be enabled again means the failed request has finished before
        // the store is checked.
        waitFor(() -> reg.findViewById(R.id.register_button).isEnabled());
        assertNull(SharedServer.get().store().byMobile("13707000012"));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }
}
