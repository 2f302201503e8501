package com.galtafen.tici.view.news.messaging;

/**
 * One picture of a system notice: its title, image address and where a tap leads
 * (link_type and link_url, as JumpUtils reads them).
 */
public class SysInfoImage {

    private String title;
    private String image;
    private int link_type;
    private String link_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
