package com.galtafen.uikit.picker.citypicker.adapter;

import com.galtafen.uikit.picker.citypicker.model.City;

/**
 * What the city list reports to its screen: a city was tapped, or locating was asked for.
 */
public interface InnerListener {
    void dismiss(int position, City data);

    void locate();
}
