package com.galtafen.tici.model.main;

/**
 * One user in the love/wealth top ranks.
 */
public class RankUserBean {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
