/*
 * Holds one integer, is_open, which is 0 until setIs_open stores another value.
 */
package com.galtafen.tici.model.main;

public class IsKidModelBean {
    private int is_open;

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }
}
