/*
 * Holds one user entry for a list: a numeric id, gender, age, vip level, three relation flags,
 * avatar, nickname, city and two time strings. It has no logic, and every getter returns its field
 * exactly as last set.
 */
package com.galtafen.tici.model.settings;

/**
 * One user of a follow, fans, visitor, black or invite list.
 */
public class SocialBean {
    /**
     * The field is userid here but user_id in ChatSettingInfoBean, so code copying between them
     * has to map the names by hand.
     */
    private int userid;
    private int gender;
    private int age;
    /**
     * An int level with no range check.
     */
    private int vip;
    /**
     * The three relation flags are ints, not booleans; each reads 0 until set, and their values
     * are not checked.
     */
    private int is_fans;
    private int is_follow;
    private int is_watch;
    private String avatar;
    private String nickname;
    private String city;
    /**
     * Both time fields are plain strings; nothing here parses, compares or formats them.
     */
    private String add_time;
    private String create_time;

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

    public int getIs_fans() {
        return is_fans;
    }

    public void setIs_fans(int is_fans) {
        this.is_fans = is_fans;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_watch() {
        return is_watch;
    }

    public void setIs_watch(int is_watch) {
        this.is_watch = is_watch;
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

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
