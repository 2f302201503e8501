/*
 * Holds a single int code that is read and written unchanged and is 0 until set.
 */
package com.galtafen.tici.model.main.websocket;

/**
 * Why a call ended.
 */
public class HangUpBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
