/*
 * Walks the app's launch in a single test under Robolectric and writes a PNG of each screen it
 * reaches. It prints the shared server's URL, builds CoverActivity, and saves the cover window and
 * then the latest dialog. It clicks the dialog's confirm button, runs two seconds of main-looper
 * time, and builds LoginActivity from the intent the cover started, saving that too. Native
 * graphics mode and the fixed 360x640dp xhdpi qualifiers give real pixels at a set screen size.
 */
package com.galtafen.tici;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.galtafen.tici.view.login.LoginActivity;
import com.galtafen.tici.view.main.CoverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import ticiserver.SharedServer;

/**
 * The start command (mvn -B test -Dtest=StartApp): the server stand-in (TiciTestRunner starts it),
 * then the launcher under Robolectric, the app's host here, through the first-run dialog to the
 * login screen, drawing each screen it reaches to target/start/*.png.
 */
@RunWith(TiciTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final File OUT = new File("target/start");

    @Test
    public void start() throws IOException {
        System.out.println("[start] server stand-in at " + SharedServer.get().url());
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        save(cover.getWindow().getDecorView(), "1-cover");
        // The dialog shown while the cover was set up; if none was shown, the next line throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        save(dialog.getWindow().getDecorView(), "2-first-run-dialog");
        dialog.findViewById(R.id.first_tip_confirm).performClick();
        // Advances the looper clock by two seconds, so work the confirm posted with a delay up to
        // that runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(cover).getNextStartedActivity();
        // Only the intent's extras reach LoginActivity; its component is not checked against the
        // class.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        save(login.getWindow().getDecorView(), "3-login");
    }

    /** Draws the view, laid out at the screen's size when it was not yet, into a PNG. */
    private static void save(View view, String name) throws IOException {
        // Idling first lets pending main-looper work reach the view before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // A view that was never laid out has zero size, and createBitmap would fail on it.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // From the qualifiers: xhdpi is density 2, so 360dp by 640dp gives 720 by 1280 pixels;
            // AT_MOST height lets a dialog stay shorter than the screen.
            int w = view.getResources().getDisplayMetrics().widthPixels;
            int h = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // A white fill, so transparent parts such as a dialog's surroundings come out white in the
        // PNG.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        OUT.mkdirs();
        File file = new File(OUT, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress returns false when encoding fails, which fails the test here.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("[start] " + file.getPath() + " (" + view.getWidth() + "x" + view.getHeight() + ")");
    }
}
