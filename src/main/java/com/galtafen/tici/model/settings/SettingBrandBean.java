/*
 * Holds a brand name, an icon address and an image address as strings, all null until set.
 */
package com.galtafen.tici.model.settings;

/**
 * One phone brand's settings guide.
 */
public class SettingBrandBean {
    private String name;
    private String icon_url;
    /**
     * Kept apart from icon_url; nothing here derives one from the other.
     */
    private String image_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
