package com.galtafen.tici.model.settings;

/**
 * The share address of the mission page.
 */
public class ShareBean {
    private String url_wechat;

    public String getUrl_wechat() {
        return url_wechat;
    }

    public void setUrl_wechat(String url_wechat) {
        this.url_wechat = url_wechat;
    }
}
