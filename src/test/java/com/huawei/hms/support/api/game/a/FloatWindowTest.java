/*
 * Checks, under Robolectric with a plain Application, what calls on k.a() leave behind. After
 * b(activity, ...) and an idle main looper, field b holds a view attached to a window, and a
 * second b() call keeps that same view. After a(activity), b and g are null and the view is
 * detached. The second test checks that the flag read through b.b() is true before k() and m() and
 * false after them.
 */
package com.huawei.hms.support.api.game.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The floating window of k: b(activity, ...) shows it over the activity, a(activity) (q) removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatWindowTest {

    @Test
    public void theWindowIsAddedOnceAndRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        k.a().b(activity, "app", "client", "game");
        // Idling the main looper lets anything the call posted to the main thread run before the
        // window is checked.
        shadowOf(Looper.getMainLooper()).idle();
        u window = k.a().b;
        assertNotNull(window);
        assertTrue(window.isAttachedToWindow());
        k.a().b();
        assertSame("a second call keeps the one window", window, k.a().b);

        k.a().a(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(k.a().b);
        assertNull(k.a().g);
        assertFalse(window.isAttachedToWindow());
    }

    @Test
    public void theRedDotFollowsTheGameCentreAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        k.a().b(activity, "app", "client", "game");
        // No game centre is installed: its version (-1) is below the minimum (0), so the red dot shows.
        k.a().b((android.content.Context) activity);
        assertTrue(k.a().b.b());
        k.a().k();
        k.a().m();
        assertFalse(k.a().b.b());
        // Undoes b(activity, ...) the same way the first test does.
        k.a().a(activity);
    }
}
