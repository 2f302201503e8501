/*
 * Plain holder for one gift send: which gift, how many, and which room; getters and setters store
 * and return values unchanged, with no checks.
 */
package com.galtafen.tici.model.main.websocket;

/**
 * A gift sent in a call.
 */
public class GiftBean {
    private String gift_id;
    /**
     * Not range-checked, so a zero or negative count is stored as given.
     */
    private int gift_count;
    private int room_id;

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
