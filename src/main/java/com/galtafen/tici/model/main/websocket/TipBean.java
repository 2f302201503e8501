/*
 * Holds one text tip with package-private field access, null until set.
 */
package com.galtafen.tici.model.main.websocket;

public class TipBean {
    String tip;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
