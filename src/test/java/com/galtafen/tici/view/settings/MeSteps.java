package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.login.LoginSteps.consentedApp;
import static com.galtafen.tici.view.login.LoginSteps.logInByRequest;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtafen.tici.view.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ticiserver.SharedServer;
import ticiserver.Store;

/** Steps the Me tab's tests share: accounts on the server stand-in, the app's login, screens started and closed. */
public final class MeSteps {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    public static Store store() {
        return SharedServer.get().store();
    }

    /** A finished account with this phone (null: none) of gender (1 female, 2 male); an anchor has skill 1 at 30. */
    public static Store.User user(String phone, int gender, boolean anchor) {
        synchronized (store()) {
            Store.User u = store().newUser();
            u.mobile = phone;
            u.password = "123456";
            u.nickname = "十一号" + u.user_id;
            u.gender = gender;
            u.birthday = "1995-06-01";
            u.city_id = "310100";
            u.finish_status = 1;
            if (anchor) {
                u.is_anchor = 1;
                u.skill_id = 1;
                u.price = 30;
            }
            return u;
        }
    }

    /** Logs u in as the app does (LOGIN by phone or number, then LoginUtils); the MainActivity intent it starts. */
    public static Intent logIn(Store.User u) {
        consentedApp();
        LoginActivity host = start(LoginActivity.class, null);
        logInByRequest(host, u.mobile == null ? u.usercode : u.mobile, u.password, 0);
        return next(host);
    }

    /** Starts (and later destroys, in closeAll) a screen as the app starts it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(c);
        return c.get();
    }

    /** Starts the screen that from asked for last, waiting for its request. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent i = next(from);
        if (!type.getName().equals(i.getComponent().getClassName())) fail("started " + i.getComponent());
        return start(type, i);
    }

    /** The next screen that a asked for, waiting for it. */
    public static Intent next(Activity a) {
        return com.galtafen.tici.view.login.LoginSteps.nextStarted(a);
    }

    /** Hands the result that child set back to the screen that started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The text of the view id in a, or null while there is none. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        TextView t = v.findViewById(id);
        return t == null ? null : String.valueOf(t.getText());
    }

    /** The rows a list shows, without its footer. */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Destroys the screens started, so none keeps listening to the app's events. */
    public static void closeAll() {
        for (ActivityController<?> c : STARTED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        STARTED.clear();
    }

    private MeSteps() {
    }
}
