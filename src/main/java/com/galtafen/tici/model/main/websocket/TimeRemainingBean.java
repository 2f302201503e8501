/*
 * Holds one integer tip, which starts at 0 and changes only through setTip.
 */
package com.galtafen.tici.model.main.websocket;

public class TimeRemainingBean {
    private int tip;

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }
}
