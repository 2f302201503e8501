/*
 * Holds one offer: an int id plus name, image, per and price strings, with no logic.
 */
package com.galtafen.tici.model.settings;

/**
 * One membership offer.
 */
public class MemberInfoList {
    private int id;
    private String name;
    private String img;
    private String per;
    /**
     * The price is text; nothing here parses it or checks its format, so arithmetic on it needs
     * conversion first.
     */
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
