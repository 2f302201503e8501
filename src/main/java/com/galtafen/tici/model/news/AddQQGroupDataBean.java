/*
 * Holds two text values, androidKey and weixinId, each null until its setter runs.
 */
package com.galtafen.tici.model.news;

public class AddQQGroupDataBean {
    /**
     * Both fields are plain strings with no format checks; the setters store whatever they
     * receive, including null or empty values.
     */
    private String androidKey;
    private String weixinId;

    public String getAndroidKey() {
        return androidKey;
    }

    public void setAndroidKey(String androidKey) {
        this.androidKey = androidKey;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }
}
