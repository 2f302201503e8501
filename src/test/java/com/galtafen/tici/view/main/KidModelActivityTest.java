/*
 * Covers the teen-mode screens against the shared Store. The mode counts as on while the user's
 * kid_password is set and as off when it is null. One test sets it by typing the same four digits
 * twice, and another shows that a confirmation that differs sets nothing. Two tests clear it, one
 * through the password prompt behind the main screen's dialog and one through an SMS code sent to
 * the user's phone. Each test reads kid_password under the Store's monitor and waits on the Store,
 * because the change arrives through asynchronous requests.
 */
package com.galtafen.tici.view.main;

import static com.galtafen.tici.view.login.LoginSteps.toastText;
import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static com.galtafen.tici.view.settings.MeSteps.closeAll;
import static com.galtafen.tici.view.settings.MeSteps.follow;
import static com.galtafen.tici.view.settings.MeSteps.logIn;
import static com.galtafen.tici.view.settings.MeSteps.start;
import static com.galtafen.tici.view.settings.MeSteps.store;
import static com.galtafen.tici.view.settings.MeSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.view.base.utils.view.KidOpenDialog;
import com.galtafen.uikit.editor.CaiEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import ticiserver.SharedServer;
import ticiserver.Store;

/** Teen mode on the server stand-in: turned on with a password typed twice, off with it or an SMS code. */
@RunWith(TiciTestRunner.class)
public class KidModelActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Reads the field under the Store's lock, so a value written by a request thread is seen by
     * the waiting test.
     */
    private static String kidPassword(Store.User u) {
        synchronized (store()) {
            return u.kid_password;
        }
    }

    private static void type(android.app.Activity a, String text) {
        ((EditText) a.findViewById(R.id.captcha_input_view)).setText(text);
    }

    /** The teen-mode dialog that the main screen shows while the mode is on. */
    private static KidOpenDialog kidDialog() {
        // A one-element array lets the lambda hand back the dialog it found, since a captured
        // local must be effectively final.
        Dialog[] shown = new Dialog[1];
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof KidOpenDialog && shown[0].isShowing());
        return (KidOpenDialog) shown[0];
    }

    @Test
    public void theSamePasswordTwiceTurnsTeenModeOn() {
        Store.User u = user("13711000021", 2, false);
        logIn(u);
        KidModelActivity model = start(KidModelActivity.class, null);
        model.findViewById(R.id.bt_kid).performClick();
        KidSetPasswordActivity set = follow(model, KidSetPasswordActivity.class);
        // Typing four digits moves the flow on by itself; follow picks up the next activity the
        // current one started.
        type(set, "2580");
        KidConfirmPasswordActivity confirm = follow(set, KidConfirmPasswordActivity.class);
        type(confirm, "2580");
        // Both screens close only after the server has stored the password, so the Store is
        // checked first.
        waitFor(() -> "2580".equals(kidPassword(u)));
        waitFor(() -> confirm.isFinishing() && model.isFinishing());
    }

    @Test
    public void aConfirmationThatDiffersIsRefused() {
        Store.User u = user("13711000022", 2, false);
        logIn(u);
        // The first password reaches the confirm screen as the "code" extra, so it can be started
        // directly without the set screen.
        KidConfirmPasswordActivity confirm = start(KidConfirmPasswordActivity.class, new Intent().putExtra("code", "1234"));
        type(confirm, "4321");
        assertEquals("密码不正确", toastText());
        // A mismatched confirmation never reaches the server, so kid_password stays null.
        assertNull(kidPassword(u));
    }

    @Test
    public void whileOnTheMainScreenAsksForThePasswordAndTheServerRefusesAWrongOne() {
        Store.User u = user("13711000023", 2, false);
        synchronized (store()) {
            // Setting the password before login makes the main screen start with teen mode on.
            u.kid_password = "1357";
        }
        // logIn returns the intent that the main screen is started with.
        MainActivity main = start(MainActivity.class, logIn(u));
        KidOpenDialog dialog = kidDialog();
        dialog.findViewById(R.id.bt_know).performClick();
        KidInputPasswordActivity input = follow(main, KidInputPasswordActivity.class);
        type(input, "0000");
        // The server refuses the wrong password, and the stored one stays unchanged.
        waitFor(() -> "密码错误".equals(toastText()));
        assertEquals("1357", kidPassword(u));
        type(input, "1357");
        // The right password clears kid_password on the server and closes the prompt, after which
        // the main screen drops its dialog.
        waitFor(() -> kidPassword(u) == null && input.isFinishing());
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void anSmsCodeToOnesPhoneTurnsTeenModeOff() {
        Store.User u = user("13711000024", 2, false);
        synchronized (store()) {
            u.kid_password = "8642";
        }
        logIn(u);
        KidForgetPasswordActivity forget = start(KidForgetPasswordActivity.class, null);
        ((CaiEditText) forget.findViewById(R.id.bind_phone_confirm_edit)).setText(u.mobile);
        forget.findViewById(R.id.bind_phone_confirm_code_button).performClick();
        String[] code = new String[1];
        // Polls the server for the code it sent to this mobile number under the "findadpwd"
        // purpose, since sending happens asynchronously.
        waitFor(() -> (code[0] = SharedServer.get().lastCode(u.mobile, "findadpwd")) != null);
        ((CaiEditText) forget.findViewById(R.id.bind_phone_confirm_code_input)).setText(code[0]);
        // The confirm button enables only once both the phone number and the code are filled in.
        assertTrue(forget.findViewById(R.id.bind_phone_confirm_confirm).isEnabled());
        forget.findViewById(R.id.bind_phone_confirm_confirm).performClick();
        waitFor(() -> kidPassword(u) == null && forget.isFinishing());
    }
}
