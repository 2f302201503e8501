/*
 * Covers InfoEditActivity, the profile screen opened after registration, against the Store from
 * SharedServer. setUp grants the location and storage permissions and sets the amap.city property
 * to 上海, and tearDown clears it again. registered() creates an account, puts its login token on
 * the device and opens the screen, returning only once the located city is shown. From there one
 * test fills every field, picks an avatar and checks the stored user and the main screen intent;
 * the other test sends only a name and expects a toast with nothing saved.
 */
package com.galtafen.tici.view.register;

import static com.galtafen.tici.view.login.LoginSteps.account;
import static com.galtafen.tici.view.login.LoginSteps.consentedApp;
import static com.galtafen.tici.view.login.LoginSteps.nextStarted;
import static com.galtafen.tici.view.login.LoginSteps.toastText;
import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtafen.device.DeviceManager;
import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.view.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;

import ticiserver.SharedServer;
import ticiserver.Store;

/** Completing the profile after registering: avatar upload, the fields, the located city, the referee. */
@RunWith(TiciTestRunner.class)
public class InfoEditActivityTest {
    /**
     * A single Store shared with the server. Every read or write of its users in this class holds
     * its lock.
     */
    private Store store = SharedServer.get().store();
    private InfoEditActivity info;

    @Before
    public void setUp() {
        Application app = consentedApp();
        // Granted up front so that locating the city and reading the picked photo are not held up
        // by permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The located city the screen shows. It is expected later as city_id "310100", and it is
        // cleared after each test so other classes do not see it.
        System.setProperty("amap.city", "上海");
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.city");
    }

    /** A just-registered account, its session's token in the app, and the profile screen. */
    private Store.User registered(String phone) {
        // The password is "pass" plus the last four digits of the 11-digit phone, so "13707000021"
        // gives "pass0021".
        Store.User u = account(phone, "pass" + phone.substring(7), false);
        synchronized (store) {
            // Putting the session token on the device lets the screen's requests act as this user.
            DeviceManager.getInstance().setToken(store.login(u));
        }
        info = Robolectric.buildActivity(InfoEditActivity.class).setup().get();
        // Waiting for the located city means each test starts from a screen whose city field is
        // already set.
        waitFor(() -> "上海".equals(((TextView) info.findViewById(R.id.info_edit_city_text)).getText().toString()));
        return u;
    }

    /** Taps the 确定 button of the picker dialog that is showing. */
    private static void confirmPicker() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Assumes the dialog's content view holds a container whose first child is the bar with
        // the buttons. Every button in that bar labelled 确定 is clicked.
        ViewGroup bar = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        bar = (ViewGroup) bar.getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) v.performClick();
        }
    }

    @Test
    public void aCompletedProfileLogsInToTheMainScreenWithTheUploadedAvatar() throws Exception {
        String referee = account("13707000020", "pass0720", true).usercode;
        Store.User u = registered("13707000021");
        info.findViewById(R.id.info_edit_head_layout).performClick();
        // Captures the picker intent so a result can be returned to it.
        Intent pick = shadowOf(info).getNextStartedActivity();
        File photo = File.createTempFile("avatar", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 7, 2, 1};
        Files.write(photo.toPath(), bytes);
        // Answers the picker with a one-entry select_result list holding the temp file's path,
        // which starts the avatar upload.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // Waits for the refresh indicator to stop, so the upload has finished before the form is
        // sent.
        waitFor(() -> !info.getRefresh().isRefreshing());

        ((EditText) info.findViewById(R.id.info_edit_name_text)).setText("新人0721");
        info.findViewById(R.id.info_edit_gender_layout).performClick();
        // Both pickers are confirmed with their default choices; the assertions below expect
        // gender 2 and a birthday exactly 18 years ago.
        confirmPicker();
        info.findViewById(R.id.info_edit_age_layout).performClick();
        confirmPicker();
        ((EditText) info.findViewById(R.id.info_edit_referee_text)).setText(referee);
        info.findViewById(R.id.info_edit_confirm_button).performClick();

        Intent main = nextStarted(info);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // -1 is returned only if the extra is missing, so 1 means the screen reported a
        // registration.
        assertEquals(1, main.getIntExtra("isRegister", -1));
        synchronized (store) {
            assertEquals(1, u.finish_status);
            assertEquals("新人0721", u.nickname);
            assertEquals(2, u.gender);
            assertEquals("310100", u.city_id);
            assertEquals(LocalDate.now().minusYears(18).toString(), u.birthday);
            assertEquals(referee, u.referee);
            // The avatar is stored as "files/<name>". With the prefix removed, the stored file
            // must equal the written bytes byte for byte.
            assertArrayEquals(bytes, store.file(u.avatar.substring("files/".length())));
        }
    }

    @Test
    public void anIncompleteFormIsNotSent() {
        Store.User u = registered("13707000022");
        ((EditText) info.findViewById(R.id.info_edit_name_text)).setText("新人0722");
        info.findViewById(R.id.info_edit_confirm_button).performClick();
        // Only a name was given, so the screen shows the incomplete-profile toast, starts nothing
        // and leaves the stored user untouched.
        waitFor(() -> "个人资料不完善，请更新".equals(toastText()));
        assertNull(shadowOf(info).getNextStartedActivity());
        synchronized (store) {
            assertEquals(0, u.finish_status);
            assertNull(u.nickname);
        }
    }
}
