package com.galtafen.tici.model.main;

/**
 * One banner: its image and where a tap leads (JumpUtils link type and url).
 */
public class BannerBean {
    private String image;
    private String link_url;
    private int link_type;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }
}
