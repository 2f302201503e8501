package com.galtafen.tici.model.main;

/**
 * A gift shown on a profile.
 */
public class GiftBean {
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
