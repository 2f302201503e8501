/*
 * Holds the user details of a follow notice. parseData fills the fields from the message JSON, and
 * packData writes them back under the same seven keys, so packing and then parsing keeps every
 * field.
 */
package com.galtafen.tici.view.news.messaging;

import com.alibaba.fastjson.JSONObject;

/**
 * Custom message type 16: a user followed you (sex 1 is a woman).
 */
public class AttentionAttachment extends CustomAttachment {

    private int userid;
    private String nickname;
    private String avatar;
    private String city;
    private int age;
    private int sex;
    private String time;

    /**
     * Package-private, so only code in this package can create the attachment.
     */
    AttentionAttachment(int type) {
        super(type);
    }

    public int getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCity() {
        return city;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public String getTime() {
        return time;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getIntValue gives 0 for a missing key, so an absent userid, age or sex reads as 0;
        // getString gives null for a missing string.
        userid = data.getIntValue("userid");
        nickname = data.getString("nickname");
        avatar = data.getString("avatar");
        city = data.getString("city");
        age = data.getIntValue("age");
        sex = data.getIntValue("sex");
        time = data.getString("time");
    }

    @Override
    protected JSONObject packData() {
        JSONObject params = new JSONObject();
        params.put("userid", userid);
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        params.put("city", city);
        params.put("age", age);
        params.put("sex", sex);
        params.put("time", time);
        return params;
    }
}
