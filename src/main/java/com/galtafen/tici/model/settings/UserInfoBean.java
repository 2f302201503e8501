/*
 * Holds a user's profile: numeric id, gender, age, vip level, an anchor flag, avatar, nickname,
 * user code, birthday, city, a dateline string and an album list. Getters and setters pass values
 * through unchanged, and the album list is stored by reference, so edits made to it after the set
 * call show in this object.
 */
package com.galtafen.tici.model.settings;

import java.util.List;

/**
 * A user's own profile.
 */
public class UserInfoBean {
    private int userid;
    private int gender;
    /**
     * Age is stored separately from birthday; nothing here derives one from the other, so the two
     * can disagree.
     */
    private int age;
    private int vip;
    /**
     * An int flag that reads 0 until set.
     */
    private int is_anchor;
    private String avatar;
    private String nickname;
    private String usercode;
    private String birthday;
    private String city;
    /**
     * Kept as text, with no parsing or format check.
     */
    private String dateline;
    /**
     * Null until set, so code reading it must handle both null and an empty list.
     */
    private List<String> album_list;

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

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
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

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public List<String> getAlbum_list() {
        return album_list;
    }

    public void setAlbum_list(List<String> album_list) {
        this.album_list = album_list;
    }
}
