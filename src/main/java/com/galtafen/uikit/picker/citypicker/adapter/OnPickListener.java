package com.galtafen.uikit.picker.citypicker.adapter;

import com.galtafen.uikit.picker.citypicker.model.City;

/**
 * What CityPicker reports to its caller: the picked city, or a request to locate again.
 */
public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();
}
