package com.galtafen.tici.view.main;

import static com.galtafen.tici.view.login.LoginSteps.consentedApp;
import static com.galtafen.tici.view.login.LoginSteps.logInByRequest;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galtafen.tici.view.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import ticiserver.SharedServer;
import ticiserver.Store;

/** Steps the main screen's tests share: accounts on the server stand-in, the app's login, waits, toasts. */
final class MainSteps {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    static Store store() {
        return SharedServer.get().store();
    }

    /** A finished account of gender (1 female, 2 male) in city with coins; an anchor has skill 1 at 30. */
    static Store.User user(int gender, boolean anchor, int coins, String city) {
        Store s = store();
        synchronized (s) {
            Store.User u = s.newUser();
            u.mobile = String.format("1370800%04d", u.user_id);
            u.password = "123456";
            u.nickname = "八号" + u.user_id;
            u.gender = gender;
            u.birthday = "1995-06-01";
            u.city_id = city;
            u.avatar = "files/pink.png";
            u.finish_status = 1;
            u.coin = coins;
            if (anchor) {
                u.is_anchor = 1;
                u.skill_id = 1;
                u.price = 30;
            }
            return u;
        }
    }

    /** Logs u in as the app does (LOGIN, then LoginUtils: token, IM login, saved user); the MainActivity intent it starts. */
    static Intent logIn(Store.User u, int isRegister) {
        consentedApp();
        LoginActivity host = start(LoginActivity.class, null);
        logInByRequest(host, u.mobile, u.password, isRegister);
        return started(MainActivity.class);
    }

    /** Starts (and later destroys, in finishAll) an activity of the app. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(c);
        return c.get();
    }

    /** Destroys the activities started, so none of them keeps listening to the app's events. */
    static void finishAll() {
        for (ActivityController<?> c : STARTED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        STARTED.clear();
    }

    /** The next started screen of type, waiting for it; screens of other types are skipped. */
    static Intent started(Class<?> type) {
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
    }

    static Intent started(Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (match.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper until done holds (requests finish on their own threads) (LoginSteps.waitFor). */
    static void waitFor(BooleanSupplier done) {
        com.galtafen.tici.view.login.LoginSteps.waitFor(done);
    }

    /** The text of the last MaleToast, or "". */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return "";
        View text = toast.getView().findViewById(com.galtafen.uikit.R.id.toast_result_text);
        if (text == null) text = toast.getView().findViewById(com.galtafen.uikit.R.id.toast_message_text);
        return String.valueOf(((TextView) text).getText());
    }

    /** The texts of the TextViews under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private MainSteps() {
    }
}
