/*
 * Carries a single text value, action, which stays null until set.
 */
package com.galtafen.tici.model.main;

public class BlackBean {
    String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
