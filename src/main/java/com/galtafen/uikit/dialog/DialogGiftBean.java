package com.galtafen.uikit.dialog;

import java.io.Serializable;

/**
 * One gift on the gift board: its id, name, image path (under GiftRecycleAdapter.IMAGE_URL) and
 * price.
 */
public class DialogGiftBean implements Serializable {
    private int id;
    private String name;
    private String img;
    private int price;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
