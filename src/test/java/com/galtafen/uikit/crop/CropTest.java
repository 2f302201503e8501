/*
 * Runs the crop from start to finish under Robolectric with native graphics. A plain host activity
 * writes a 300 by 200 blue PNG to its cache directory, and the test checks that the crop started
 * from that file asks for CropActivity. That activity is then built from the recorded intent and
 * confirmed. Its result code and intent go back through the crop's onActivityResult, and the file
 * handed to the callback must decode to a 200 by 200 bitmap.
 */
package com.galtafen.uikit.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.uikit.crop.app.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The crop as UserAvatarManager drives it: CropFactory's crop starts CropActivity, which returns a square file. */
@RunWith(TiciTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    @Test
    public void theCropReturnsASquareFileOfThePicture() throws Exception {
        // A bare activity serves only as the context and as the caller whose started activities
        // Robolectric records.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(host.getCacheDir(), "wide.png");
        // The sides differ, so a square result shows that cropping took place: 300 by 200 is
        // expected to give 200 by 200, the shorter side.
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Crop crop = CropFactory.newCrop(host);
        crop.start(Uri.fromFile(picture));
        // Robolectric records the intent and request code without launching anything, so the test
        // builds CropActivity by hand below.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());

        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, started.intent).setup();
        // Idling the main looper lets anything posted to the main thread during setup run before
        // the confirm button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.uikit_crop_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity cropShadow = shadowOf(controller.get());
        // The one-element array lets the anonymous callback hand the path out; if the callback is
        // never called, the assertNotNull below fails.
        final String[] path = new String[1];
        crop.onActivityResult(started.requestCode, cropShadow.getResultCode(), cropShadow.getResultIntent(),
                new CropCallback() {
                    @Override
                    public void OnReceiveBitmap(String file) {
                        path[0] = file;
                    }
                });
        assertNotNull(path[0]);
        Bitmap cropped = BitmapFactory.decodeFile(path[0]);
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }
}
