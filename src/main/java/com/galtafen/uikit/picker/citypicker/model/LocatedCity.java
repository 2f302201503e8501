package com.galtafen.uikit.picker.citypicker.model;

/**
 * The city found by location; as the first item of the picker's list it is drawn as the
 * location and hot-city header.
 */
public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, "", code);
    }

    @Override
    public String getSection() {
        return "定位";
    }
}
