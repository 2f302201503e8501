/*
 * Holds one text tip whose field is package-private, so same-package code can bypass the
 * accessors.
 */
package com.galtafen.tici.model.news;

public class ChatTipBean {
    String tip;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
