/*
 * Checks the login screen with Robolectric against accounts seeded in the shared test server's
 * store. It covers a good password, a wrong one with an empty password field, an account without a
 * finished profile, the two third-party login buttons and the agreement link. setUp passes
 * first-run consent and builds a fresh LoginActivity for each test. Results that need the network
 * are awaited with LoginSteps' looper-driven waits.
 */
package com.galtafen.tici.view.login;

import static com.galtafen.tici.view.login.LoginSteps.account;
import static com.galtafen.tici.view.login.LoginSteps.consentedApp;
import static com.galtafen.tici.view.login.LoginSteps.logIn;
import static com.galtafen.tici.view.login.LoginSteps.nextStarted;
import static com.galtafen.tici.view.login.LoginSteps.toastText;
import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galtafen.device.DeviceManager;
import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseWebViewActivity;
import com.galtafen.tici.view.main.MainActivity;
import com.galtafen.tici.view.register.InfoEditActivity;
import com.galtafen.uikit.editor.CaiEditText;
import com.netease.nimlib.sdk.NIMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ticiserver.Store;

/** The login screen on the server stand-in: password login, its refusals, QQ/WeChat, the agreement. */
@RunWith(TiciTestRunner.class)
public class LoginActivityTest {
    private Application app;
    private LoginActivity login;

    @Before
    public void setUp() {
        // Consent runs before the activity is built, so the screen starts with the consent flag
        // saved and the SDKs initialised.
        app = consentedApp();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void aGoodPasswordLogsInToTheMainScreen() {
        Store.User u = account("13707000001", "pass0701", true);
        logIn(login, "13707000001", "pass0701");
        // nextStarted drives the looper until the login request has started a screen.
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // -1 is the default, so the assert also proves the extra was set, with 0 for a plain
        // login.
        assertEquals(0, main.getIntExtra("isRegister", -1));
        assertTrue(SPUtils.getBoolean(app, "is_login", false));
        assertEquals(u.token, DeviceManager.getInstance().getToken());
        // The IM client's current account is the server's user id as a string.
        assertEquals(String.valueOf(u.user_id), NIMClient.getCurrentAccount());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessageAndEmptyFieldsKeepTheButtonOff() {
        account("13707000002", "pass0702", true);
        ((CaiEditText) login.findViewById(R.id.login_phone_number_layout)).setText("13707000002");
        // With only the phone filled, the login button stays disabled.
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
        logIn(login, "13707000002", "wrong0702");
        // The toast shows the message the server returned for a wrong password.
        waitFor(() -> "密码错误".equals(toastText()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login neither starts a screen nor sets the login flag.
        assertFalse(SPUtils.getBoolean(app, "is_login", false));
    }

    @Test
    public void anUnfinishedProfileGoesToTheProfileScreen() {
        account("13707000003", "pass0703", false);
        logIn(login, "13707000003", "pass0703");
        // An unfinished profile goes to InfoEditActivity instead of the main screen, and the login
        // flag stays unset.
        assertEquals(InfoEditActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("个人资料不完善，请更新", toastText());
        assertFalse(SPUtils.getBoolean(app, "is_login", false));
    }

    @Test
    public void qqAndWeChatLoginSayTheAppIsNotInstalled() {
        login.findViewById(R.id.tv_login_qq).performClick();
        // Neither third-party app is installed under Robolectric, so each button toasts at once.
        assertEquals("请先安装QQ", toastText());
        login.findViewById(R.id.tv_login_weixin).performClick();
        assertEquals("请先安装微信", toastText());
        // Exactly two toasts were shown, one per button.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void theAgreementOpensTheServersPage() throws Exception {
        login.findViewById(R.id.tv_login_agreement).performClick();
        Intent web = nextStarted(login);
        // Builds the web screen from the intent the agreement link started.
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, web).setup().get();
        ViewGroup content = page.findViewById(R.id.base_content);
        // The WebView is the first child of base_content, and its last loaded URL must be the
        // agreement constant.
        String url = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        assertEquals(ConstUrl.AGREEMENT_URL, url);
        // Fetches that URL for real and checks that the page contains 用户协议.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }
    }
}
