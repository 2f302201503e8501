package com.galtafen.tici.view.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galtafen.tici.controller.login.manager.LoginManager;
import com.galtafen.tici.model.login.bean.LoginBean;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.login.utils.LoginUtils;
import com.galtafen.uikit.R;
import com.galtafen.uikit.editor.CaiEditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import ticiserver.SharedServer;
import ticiserver.Store;

/** Steps the account tests share: the app past its first-run consent, waits, toasts, accounts. */
public final class LoginSteps {

    /** The app as after the first-run consent: the flag saved and the SDKs initialised on the broadcast. */
    public static Application consentedApp() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.saveBoolean(app, "first", false);
        app.sendBroadcast(new Intent("com.init.sdkBroadCast"));
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Runs the main looper until done holds (requests finish on their own threads), for up to 20 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity's next started screen, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Types phone and password into the login screen and taps the login button. */
    public static void logIn(LoginActivity login, String phone, String password) {
        ((CaiEditText) login.findViewById(com.galtafen.tici.R.id.login_phone_number_layout)).setText(phone);
        ((CaiEditText) login.findViewById(com.galtafen.tici.R.id.login_password_layout)).setText(password);
        login.findViewById(com.galtafen.tici.R.id.login_button).performClick();
    }

    /** Logs in from host as the app does (LOGIN, then LoginUtils: token, IM login, saved user, the main screen). */
    public static void logInByRequest(BaseActivity host, String login, String password, int isRegister) {
        LoginManager.login(host, login, password, new HttpUiCallBack<LoginBean>() {
            @Override
            public void onSuccess(BaseActivity activity, LoginBean bean) {
                LoginUtils.checkLoginStatus(activity, bean, isRegister);
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                fail(message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                fail(String.valueOf(t));
            }
        });
    }

    /** The text of the last MaleToast shown, or null. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return null;
        View text = toast.getView().findViewById(R.id.toast_result_text);
        if (text == null) text = toast.getView().findViewById(R.id.toast_message_text);
        return String.valueOf(((TextView) text).getText());
    }

    /** A server account with this phone and password; finished means a complete profile. */
    public static Store.User account(String phone, String password, boolean finished) {
        Store s = SharedServer.get().store();
        synchronized (s) {
            Store.User u = s.newUser();
            u.mobile = phone;
            u.password = password;
            if (finished) {
                u.nickname = "用户" + phone.substring(7);
                u.gender = 2;
                u.birthday = "1990-01-01";
                u.city_id = "110100";
                u.finish_status = 1;
            }
            return u;
        }
    }

    /** Puts release 1.1 (code 2, the same file) on the server stand-in and returns the one it replaces. */
    public static Store.Release newerRelease() {
        Store s = SharedServer.get().store();
        synchronized (s) {
            Store.Release old = s.release;
            Store.Release next = new Store.Release();
            next.versioncode = 2;
            next.version = "1.1";
            next.upgradetext = "修复问题";
            next.file = old.file;
            s.release = next;
            return old;
        }
    }

    private LoginSteps() {
    }
}
