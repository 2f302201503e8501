/*
 * Plain mutable holder for one anchor card's fields, where each getter returns exactly what its
 * setter last stored.
 */
package com.galtafen.tici.model.main;

/**
 * One anchor card of a recommend list.
 */
public class AnchorBean {
    private String cover;
    private String nickname;
    private String city;
    /**
     * Kept as a String, not a number, so callers must parse it before comparing or adding scores.
     */
    private String give_score;
    /**
     * Starts as an empty string rather than null, so reading it before any set yields a non-null
     * value; a caller can still set null.
     */
    private String remarkName = "";
    /**
     * An int, so it reads 0 when never set.
     */
    private int userid;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGive_score() {
        return give_score;
    }

    public void setGive_score(String give_score) {
        this.give_score = give_score;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
