/*
 * Holds what a share shows: a title, content, a general address, an image address and a second
 * address kept apart for WeChat. All are plain strings and null until set.
 */
package com.galtafen.tici.model.settings;

/**
 * What an invitation share shows.
 */
public class InvitationShare {
    private String title;
    private String content;
    private String url;
    private String image_url;
    /**
     * Separate from url, so a caller picks which one to use; nothing here falls back from one to
     * the other.
     */
    private String url_wechat;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl_wechat() {
        return url_wechat;
    }

    public void setUrl_wechat(String url_wechat) {
        this.url_wechat = url_wechat;
    }
}
