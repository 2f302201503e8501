/*
 * Holds a short set of user profile values (id, gender, age, an anchor flag, avatar, nickname,
 * city and three numeric values) as private fields, each with a plain getter and setter and no
 * checks or derived logic.
 */
package com.galtafen.tici.model.user.bean;

/**
 * A user's short card.
 */
public class UserLiteBean {
    /**
     * Unset fields keep Java defaults: ints and doubles read 0 and strings read null, so a caller
     * cannot tell an unset value from a real 0.
     */
    private int userid;
    private int gender;
    private int age;
    private int is_anchor;
    private String avatar;
    private String nickname;
    private String city;
    /**
     * The three value fields are doubles, so sums of them can carry binary rounding error; compare
     * them with a tolerance rather than ==.
     */
    private double wealth_value;
    private double account_value;
    private double love_value;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getWealth_value() {
        return wealth_value;
    }

    public void setWealth_value(double wealth_value) {
        this.wealth_value = wealth_value;
    }

    public double getAccount_value() {
        return account_value;
    }

    public void setAccount_value(double account_value) {
        this.account_value = account_value;
    }

    public double getLove_value() {
        return love_value;
    }

    public void setLove_value(double love_value) {
        this.love_value = love_value;
    }
}
