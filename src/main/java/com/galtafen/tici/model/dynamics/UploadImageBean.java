package com.galtafen.tici.model.dynamics;

/**
 * One uploaded image: its address on the server.
 */
public class UploadImageBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
