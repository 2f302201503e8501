/*
 * Checks the city picker's search: typing part of a name filters the list, and tapping the first
 * match ends the picker with RESULT_OK and the city name.
 */
package com.galtafen.tici.view.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The city picker (the uikit's list, search and cities file under CityPickerActivity) returns the picked city. */
@RunWith(TiciTestRunner.class)
public class CityPickerActivityTest {

    @Test
    public void aSearchedCityIsReturnedWhenTapped() {
        // The init broadcast is sent and the main looper idled first, so the app's receivers have
        // run before the picker opens.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.init.sdkBroadCast"));
        shadowOf(Looper.getMainLooper()).idle();
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class).setup().get();
        ((EditText) picker.findViewById(R.id.cp_search_box)).setText("hang");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = picker.findViewById(R.id.cp_city_recyclerview);
        // The list is measured and laid out by hand so it creates its view holders; without a
        // layout pass, position 0 would have no holder to tap.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.uikit_cp_city_name).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("杭州", shadowOf(picker).getResultIntent().getStringExtra("city"));
    }
}
