package com.galtafen.tici.view.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.login.LoginActivity;
import com.netease.nimlib.sdk.NIMClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ticiserver.SharedServer;
import ticiserver.Store;

/** The messages tests' set-up: fresh accounts on the server stand-in, logged in as the app does. */
public final class ChatTestSupport {
    public static final String PASSWORD = "123456";
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private ChatTestSupport() {
    }

    /** A new finished account (phone 13710xxxxxx) on the server stand-in. */
    public static Store.User newUser(String nickname, int gender, int isAnchor) {
        Store store = SharedServer.get().store();
        synchronized (store) {
            int n = 1;
            while (store.byMobile(String.format("13710%06d", n)) != null) n++;
            Store.User u = store.newUser();
            u.mobile = String.format("13710%06d", n);
            u.password = PASSWORD;
            u.nickname = nickname;
            u.gender = gender;
            u.is_anchor = isAnchor;
            u.birthday = "1995-06-01";
            u.city_id = "110100";
            u.avatar = "files/pink.png";
            u.finish_status = 1;
            return u;
        }
    }

    /** The app past its first-run dialog: the broadcast on which BaseApplication starts its SDKs. */
    public static void startSdks() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.init.sdkBroadCast"));
        idle();
    }

    /** Logs u in on the login screen (LOGIN, then the IM login); answers the MainActivity intent. */
    public static Intent logIn(Store.User u) {
        LoginActivity login = start(LoginActivity.class, null);
        login.login(u.mobile, PASSWORD);
        String account = String.valueOf(u.user_id);
        waitFor(() -> account.equals(NIMClient.getCurrentAccount())
                && SPUtils.getInt(login, "zb_user_id") == u.user_id);
        return shadowOf(login).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        STARTED.add(controller);
        return controller.setup().get();
    }

    /** Destroys the activities a test started, so that none stays subscribed to the app's events. */
    public static void finishAll() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            try {
                if (!STARTED.get(i).get().isDestroyed()) STARTED.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already stopped by the app itself
            }
        }
        STARTED.clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads) (LoginSteps.waitFor). */
    public static void waitFor(BooleanSupplier condition) {
        com.galtafen.tici.view.login.LoginSteps.waitFor(condition);
    }

    /** The text of the newest toast (the app's own toasts carry it in their view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        List<String> shown = toast == null || toast.getView() == null ? new ArrayList<>() : texts(toast.getView());
        return shown.isEmpty() ? ShadowToast.getTextOfLatestToast() : String.join("", shown);
    }

    /** Every text under root that is not hidden, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
