/*
 * Holds four bound-account strings, each null until set. Nothing here turns null into an empty
 * string, so a caller checking for an unbound account has to handle both null and empty.
 */
package com.galtafen.tici.model.settings;

/**
 * The accounts bound to the user ("" when not bound).
 */
public class BindInfoBean {
    private String mobile;
    private String wechat;
    private String qq;
    private String weibo;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }
}
