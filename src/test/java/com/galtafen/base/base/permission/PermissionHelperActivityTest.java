package com.galtafen.base.base.permission;

import static com.galtafen.tici.view.login.LoginSteps.consentedApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.view.settings.BeautySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * A permission asked for through PermissionHelper, as the beauty screen asks for the camera. Its
 * own class, since PermissionHelper keeps the first application that it sees for the whole run.
 */
@RunWith(TiciTestRunner.class)
public class PermissionHelperActivityTest {

    @Test
    public void aRefusalAfterTheScreenTurnsLeadsToTheDeniedScreen() {
        Application app = consentedApp();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(BeautySettingActivity.class).setup();
        Intent ask = shadowOf(app).getNextStartedActivity();
        PermissionHelperActivity asking = Robolectric.buildActivity(PermissionHelperActivity.class, ask)
                .setup().recreate().get();
        asking.onRequestPermissionsResult(ask.getIntExtra("requestCode", 0),
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(PermissionDeniedActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
