/*
 * Holds one user's id, gender, age, avatar, nickname, code and a local remark name. It implements
 * Serializable, so an instance can go through Java serialization. Every getter returns the field
 * exactly as last set.
 */
package com.galtafen.tici.model.news;

import java.io.Serializable;

/**
 * The other user in the chat settings.
 */
public class ChatSettingInfoBean implements Serializable {
    /**
     * The id is numeric here, while ListBean keeps its user id as a String, so converting between
     * the two needs parsing.
     */
    private int user_id;
    private int gender;
    private int age;
    private String avatar;
    private String nickname;
    private String usercode;
    /**
     * Starts as an empty string rather than null, so reading it before any set gives that empty
     * value; a setter call with null still stores null.
     */
    private String remarkName = "";

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
