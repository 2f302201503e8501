package com.galtafen.uikit.picker.citypicker.model;

/**
 * A city shown in the picker's "hot cities" grid.
 */
public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, "", code);
    }

    @Override
    public String getSection() {
        return "热门";
    }
}
