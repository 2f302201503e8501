package com.galtafen.tici.view.dynamics;

import static com.galtafen.tici.view.login.LoginSteps.consentedApp;
import static com.galtafen.tici.view.login.LoginSteps.nextStarted;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galtafen.tici.R;
import com.galtafen.tici.view.login.LoginActivity;
import com.galtafen.tici.view.main.MainActivity;
import com.galtafen.uikit.bottomtab.BottomTab;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import ticiserver.SharedServer;
import ticiserver.Store;

/** Steps the dynamics and rank tests share: accounts and posts on the stand-in, the logged-in main screen. */
public final class DynamicsSteps {

    /** A finished account with password 123456. */
    public static Store.User account(String phone, int gender, boolean anchor, String cityId) {
        Store s = SharedServer.get().store();
        synchronized (s) {
            Store.User u = s.newUser();
            u.mobile = phone;
            u.password = "123456";
            u.nickname = "用户" + phone.substring(7);
            u.avatar = "files/pink.png";
            u.gender = gender;
            u.is_anchor = anchor ? 1 : 0;
            u.birthday = "1995-01-01";
            u.city_id = cityId;
            u.finish_status = 1;
            return u;
        }
    }

    /** count posts by u held on the stand-in, as if posted before, the last one newest. */
    public static void posts(Store.User u, int count, String... images) {
        Store s = SharedServer.get().store();
        synchronized (s) {
            for (int i = 1; i <= count; i++) {
                Store.Post p = new Store.Post();
                for (Store.Post o : s.posts) p.id = Math.max(p.id, o.id);
                p.id++;
                p.user_id = u.user_id;
                p.content = u.nickname + " #" + i;
                p.images.addAll(Arrays.asList(images));
                p.time = System.currentTimeMillis() + p.id;
                s.posts.add(p);
            }
        }
    }

    /** Logs in through the login screen as the app does, and opens the main screen on that tab. */
    public static MainActivity main(String phone, int tab) {
        consentedApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.login(phone, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        ((BottomTab) main.findViewById(R.id.main_bottom_tab)).change(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The fragment of that class the screen holds, at any depth. */
    public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Runs the main looper until done holds (requests finish on their own threads) (LoginSteps.waitFor). */
    public static void waitFor(BooleanSupplier done) {
        com.galtafen.tici.view.login.LoginSteps.waitFor(done);
    }

    /** The latest intent that activity started for screen (others started before are passed over), or null. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent found = null;
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found = i;
        }
        return found;
    }

    /** Clicks the view under root that shows text. */
    public static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) fail("no view shows " + text);
        found.get(0).performClick();
    }

    /** The text of the last MaleToast, or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View text = toast.getView().findViewById(com.galtafen.uikit.R.id.toast_message_text);
        if (text == null) text = toast.getView().findViewById(com.galtafen.uikit.R.id.toast_result_text);
        return String.valueOf(((TextView) text).getText());
    }

    private DynamicsSteps() {
    }
}
