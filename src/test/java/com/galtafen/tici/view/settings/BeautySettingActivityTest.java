/*
 * Drives BeautySettingActivity with the camera permission granted. The first test opens the panel,
 * picks the fennen filter, moves the level slider to 70 and saves, then checks the values in
 * BeautySPUtils; the restore button on a new screen resets the filter to danya and clears isSet.
 * The second test switches beauty off and confirms the back-key dialog. It then checks that
 * isClose is saved, that a reopened screen shows beauty as off with the chin and forehead
 * intensities at 0.5, and that the panel stays shut until beauty is switched back on. Saved values
 * carry over from one opened screen to the next.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.login.LoginSteps.consentedApp;
import static com.galtafen.tici.view.login.LoginSteps.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.agora.ui.BeautyControlView;
import com.galtafen.tici.agora.ui.entity.BeautyParameterModel;
import com.galtafen.tici.agora.ui.entity.FilterEnum;
import com.galtafen.tici.utils.BeautySPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The beauty settings: the camera preview, the panel's values saved, defaults, beauty off and on. */
@RunWith(TiciTestRunner.class)
public class BeautySettingActivityTest {

    @Before
    public void setUp() {
        consentedApp();
        // Without the camera permission the preview checked below would not be in the container.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static BeautySettingActivity open() {
        return Robolectric.buildActivity(BeautySettingActivity.class).setup().get();
    }

    /**
     * Clicks every child of the row whose text equals text; each child is cast to TextView, so the
     * row may hold nothing else.
     */
    private static void click(ViewGroup row, String text) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (text.equals(((TextView) row.getChildAt(i)).getText().toString())) row.getChildAt(i).performClick();
        }
    }

    @Test
    public void thePanelsFilterAndLevelAreSavedAndRestoreDefaultsResetsThem() {
        BeautySettingActivity screen = open();
        assertTrue(((ViewGroup) screen.findViewById(R.id.local_video_view_container)).getChildAt(0) instanceof GLSurfaceView);
        screen.findViewById(R.id.iv_beauty_show).performClick();
        BeautyControlView panel = screen.findViewById(R.id.fu_beauty_control);
        // The filter is found by its displayed label, the string resource behind fennen's
        // description.
        click(panel.findViewById(R.id.agora_filter_items), screen.getString(FilterEnum.fennen.filter().description()));
        SeekBar level = panel.findViewById(R.id.agora_beauty_seek);
        // Calls the panel's listener directly as a user change; 70 on the slider is saved below as
        // 0.7.
        panel.onProgressChanged(level, 70, true);
        screen.findViewById(R.id.iv_beauty_save).performClick();
        // Saving also closes the screen.
        assertTrue(screen.isFinishing());
        assertEquals("fennen", BeautySPUtils.getString("filter"));
        assertEquals(0.7f, BeautySPUtils.getFloat("filterLevel"), 0.001f);
        assertTrue(BeautySPUtils.getBoolean("isSet"));

        BeautySettingActivity again = open();
        again.findViewById(R.id.tv_recover).performClick();
        assertEquals("danya", BeautySPUtils.getString("filter"));
        assertFalse(BeautySPUtils.getBoolean("isSet"));
    }

    @Test
    public void beautySwitchedOffIsSavedOnBackAndKeepsThePanelShutUntilSwitchedOn() {
        BeautySettingActivity screen = open();
        screen.findViewById(R.id.iv_beauty_open).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_beauty_off).getVisibility());
        // Back does not close the screen at once; it opens a dialog, and the positive button saves
        // and finishes.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.base_message_positive_button).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(BeautySPUtils.getBoolean("isClose"));

        BeautySettingActivity again = open();
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_beauty_off).getVisibility());
        // These are static fields, so the values are read from the model rather than from the
        // screen.
        assertEquals(0.5f, BeautyParameterModel.sIntensityChin, 0f);
        assertEquals(0.5f, BeautyParameterModel.sIntensityForehead, 0f);
        again.findViewById(R.id.iv_beauty_show).performClick();
        // While beauty is off, opening the panel is refused with this toast.
        assertEquals("请先打开美颜", toastText());
        // Tapping the off icon switches beauty on again, after which the panel opens and saving
        // clears isClose.
        again.findViewById(R.id.iv_beauty_off).performClick();
        again.findViewById(R.id.iv_beauty_show).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_beauty_container).getVisibility());
        again.findViewById(R.id.iv_beauty_save).performClick();
        assertFalse(BeautySPUtils.getBoolean("isClose"));
    }
}
