/*
 * Holds one search result's user id, gender, age, vip flag, avatar, nickname, city and a dateline
 * string.
 */
package com.galtafen.tici.model.main;

/**
 * One search result.
 */
public class SearchBean {
    /**
     * The int fields read 0 when never set, so a missing gender, age or vip cannot be told apart
     * from a real 0.
     */
    private int userid;
    private int gender;
    private int age;
    private int vip;
    /**
     * Avatar and the other text fields stay null until set.
     */
    private String avatar;
    private String nickname;
    private String city;
    /**
     * dateline is a String, not a number or date type, so any time comparison needs parsing first.
     */
    private String dateline;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}
