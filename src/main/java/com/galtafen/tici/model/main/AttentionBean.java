/*
 * Holds one user offered for following: cover, nickname, id and a tick flag the UI can flip.
 */
package com.galtafen.tici.model.main;

/**
 * One user offered in the follow-recommendation dialog; select is 1 when ticked.
 */
public class AttentionBean {
    private String cover;
    private String nickname;
    private int userid;
    /**
     * The field accepts any int and starts at 0, so a new instance is unticked until something
     * sets 1.
     */
    private int select;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
