/*
 * Starts CoverActivity in different states and checks where it leads. launch builds the launcher,
 * answers the FirstTipDialog when one is showing, moves the main looper two seconds forward and
 * returns the next started intent, so each test sees the result of the launcher's delayed
 * hand-over. The first-start flag is the "first" preference, read with a default of true, and
 * consent shows up as the INIT broadcast and a receiver registered for it.
 */
package com.galtafen.tici.view.main;

import static com.galtafen.tici.view.login.LoginSteps.account;
import static com.galtafen.tici.view.login.LoginSteps.consentedApp;
import static com.galtafen.tici.view.login.LoginSteps.logIn;
import static com.galtafen.tici.view.login.LoginSteps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseApplication;
import com.galtafen.tici.view.login.LoginActivity;
import com.galtafen.tici.view.main.dialog.FirstTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launcher: the first-run dialog on a first start, then the login screen, or the main screen when logged in. */
@RunWith(TiciTestRunner.class)
public class CoverActivityTest {
    /**
     * The action sent on consent; one test checks that a receiver is registered for it.
     */
    private static final String INIT = "com.init.sdkBroadCast";

    /** Starts the launcher, answers its dialog if it shows one, lets two seconds pass; the screen started next, or null. */
    private static Intent launch(boolean confirm) {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            // A dialog, if present, must be the first-run dialog and must be showing.
            assertTrue(dialog instanceof FirstTipDialog && dialog.isShowing());
            dialog.findViewById(confirm ? R.id.first_tip_confirm : R.id.first_tip_cancel).performClick();
        }
        // The launcher hands over after a delay, so the looper is moved two seconds forward; by
        // then the launcher is finishing in every case, including after cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(cover.isFinishing());
        return shadowOf(cover).getNextStartedActivity();
    }

    @Test
    public void aFirstStartShowsTheDialogAndConfirmInitialisesTheAppAndLeadsToTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = launch(true);
        assertFalse(SPUtils.getBoolean(app, "first", true));
        assertEquals(INIT, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(INIT)).isEmpty());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theAppStaysInFrontWhileTheFirstStartHandsOverToTheLoginScreen() {
        // The controller is kept so the launcher is paused and stopped only after the login screen
        // is set up; the app must still count as in front across that gap.
        ActivityController<CoverActivity> cover = Robolectric.buildActivity(CoverActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.first_tip_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Robolectric.buildActivity(LoginActivity.class, shadowOf(cover.get()).getNextStartedActivity()).setup();
        cover.pause().stop();
        assertTrue(BaseApplication.getInstance().isFront());
    }

    @Test
    public void cancelFinishesWithoutConsent() {
        // Cancel starts no screen, leaves the flag at its default of true and sends no broadcast.
        assertNull(launch(false));
        assertTrue(SPUtils.getBoolean(RuntimeEnvironment.getApplication(), "first", true));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void aLoggedInStartLeadsToTheMainScreen() {
        // Logging in first completes consent, so no dialog appears and the launcher goes straight
        // to the main screen.
        consentedApp();
        account("13707000041", "pass0741", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13707000041", "pass0741");
        nextStarted(login);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), launch(true).getComponent().getClassName());
    }
}
