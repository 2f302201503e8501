package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.login.LoginSteps.consentedApp;
import static com.galtafen.tici.view.login.LoginSteps.logInByRequest;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.login.LoginActivity;
import com.galtafen.uikit.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ticiserver.SharedServer;
import ticiserver.Store;

/** What the wallet tests share: a logged-in user, screens they close, waits and toasts. */
final class WalletSteps {
    private final List<ActivityController<?>> mOpen = new ArrayList<>();

    static Store store() {
        return SharedServer.get().store();
    }

    /** A new account with a finished profile, logged in as the app logs in (LoginManager, LoginUtils). */
    Store.User login(String phone) {
        Application app = consentedApp();
        Store.User u;
        synchronized (store()) {
            u = store().newUser();
            u.mobile = phone;
            u.password = "pass" + phone.substring(7);
            u.nickname = "钱包" + phone.substring(7);
            u.gender = 2;
            u.birthday = "1990-01-01";
            u.city_id = "110100";
            u.finish_status = 1;
        }
        BaseActivity host = open(LoginActivity.class, null);
        logInByRequest(host, phone, u.password, 0);
        waitFor(() -> SPUtils.getBoolean(app, "is_login", false));
        nextStarted(host); // the main screen, which these tests don't need
        return u;
    }

    /** Starts a screen as the app does; close() destroys it, so it hears no later events. */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        mOpen.add(c);
        return c.setup().get();
    }

    void close() {
        for (ActivityController<?> c : mOpen) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** Runs the main looper until done holds (requests answer on other threads) (LoginSteps.waitFor). */
    static void waitFor(BooleanSupplier done) {
        com.galtafen.tici.view.login.LoginSteps.waitFor(done);
    }

    /** The screen's next started intent, waiting for it. */
    static Intent nextStarted(Activity a) {
        return com.galtafen.tici.view.login.LoginSteps.nextStarted(a);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }

    /** The text of the last MaleToast, or "". */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) return "";
        View v = t.getView().findViewById(R.id.toast_result_text);
        if (v == null) v = t.getView().findViewById(R.id.toast_message_text);
        return String.valueOf(((TextView) v).getText());
    }

    /** The user's newest order on the server. */
    static Store.Order lastOrder(Store.User u) {
        synchronized (store()) {
            for (int i = store().orders.size() - 1; i >= 0; i--) {
                if (store().orders.get(i).user_id == u.user_id) return store().orders.get(i);
            }
            return null;
        }
    }
}
