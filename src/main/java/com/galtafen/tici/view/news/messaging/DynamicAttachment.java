/*
 * Carries a "new dynamic" notice as five flat fields. parseData fills them from the message's JSON
 * object, and packData writes them back under the same keys, so one message can be read and
 * written again without loss.
 */
package com.galtafen.tici.view.news.messaging;

import com.alibaba.fastjson.JSONObject;

/**
 * Custom message type 17: a user posted a new dynamic (image is the poster's avatar path).
 */
public class DynamicAttachment extends CustomAttachment {

    /**
     * Read with getIntValue, so a message without "userid" leaves 0 here rather than failing.
     */
    private int userid;
    private String nickname;
    private String image;
    private String title;
    private String time;

    /**
     * Package-private, so only code in this package creates the attachment, passing the type
     * number on to the base class.
     */
    DynamicAttachment(int type) {
        super(type);
    }

    public int getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing string keys come back as null; only the int field gets a default of 0.
        userid = data.getIntValue("userid");
        nickname = data.getString("nickname");
        image = data.getString("image");
        title = data.getString("title");
        time = data.getString("time");
    }

    @Override
    protected JSONObject packData() {
        // The keys here must match those read in parseData, or a packed message would not parse
        // back.
        JSONObject params = new JSONObject();
        params.put("userid", userid);
        params.put("nickname", nickname);
        params.put("image", image);
        params.put("title", title);
        params.put("time", time);
        return params;
    }
}
