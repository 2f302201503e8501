/*
 * Pairs a chat text with the room number it belongs to; both are stored unchanged, with the text
 * null and the room 0 until set.
 */
package com.galtafen.tici.model.main.websocket;

/**
 * A chat message sent in a call.
 */
public class TextBean {
    private String txt;
    private int room_id;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
