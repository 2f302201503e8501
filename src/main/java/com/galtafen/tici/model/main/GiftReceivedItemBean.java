/*
 * Holds one received gift's name, image and count.
 */
package com.galtafen.tici.model.main;

/**
 * One received gift with how many of it.
 */
public class GiftReceivedItemBean {
    private String name;
    private String img;
    /**
     * The count is a String, not an int, so callers parse it before any arithmetic; it is null
     * until set.
     */
    private String total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
