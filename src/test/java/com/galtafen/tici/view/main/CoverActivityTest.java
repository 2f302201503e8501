package com.galtafen.tici.view.main;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.galtafen.tici.view.main.dialog.FirstTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher on a first start: it shows the first-run dialog. */
@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    @Test
    public void aFirstStartShowsTheFirstRunDialog() {
        Robolectric.buildActivity(CoverActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstTipDialog);
        assertTrue(dialog.isShowing());
    }
}
