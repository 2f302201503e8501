/*
 * Holds the logged-in user's record: numeric id, type, gender, age, finish status and anchor flag,
 * plus code, nickname, mobile, avatar, birthday, city, an IM token, an invite code and a session
 * token. Every getter and setter passes values through with no checks, so whoever holds this
 * object also holds both tokens.
 */
package com.galtafen.tici.model.user.bean;

/**
 * The logged-in user.
 */
public class BaseUserInfo {
    private int user_id;
    private int type;
    private int gender;
    private int age;
    /**
     * An int status with no checks; it reads 0 until set, the same as a reply that sends 0.
     */
    private int finish_status;
    private int is_anchor;
    private String usercode;
    private String nickname;
    /**
     * The mobile number is kept as text, so leading zeros or a plus sign are preserved.
     */
    private String mobile;
    private String avatar;
    private String birthday;
    private String city;
    /**
     * The IM token and the token are separate fields; nothing here links them, so refreshing one
     * leaves the other as it was.
     */
    private String im_token;
    private String invite_code;
    /**
     * A plain String with no masking, so logging or serializing this object exposes it.
     */
    private String token;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getFinish_status() {
        return finish_status;
    }

    public void setFinish_status(int finish_status) {
        this.finish_status = finish_status;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
