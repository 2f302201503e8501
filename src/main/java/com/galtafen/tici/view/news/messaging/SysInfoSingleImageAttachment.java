/*
 * Carries a system notice with one picture as eight flat fields. parseData reads each from the
 * message's JSON object, and packData writes them back under the same keys. Which of act_string or
 * link_type/link_url matters depends on act_type, but both sets are always read and written.
 */
package com.galtafen.tici.view.news.messaging;

import com.alibaba.fastjson.JSONObject;

/**
 * Custom message type 12: a system notice with one picture. act_type 1 is a plain notice whose
 * text is act_string; act_type 2 is a titled notice whose tap follows link_type and link_url.
 */
public class SysInfoSingleImageAttachment extends CustomAttachment {

    private String title;
    private String content;
    private String image;
    private String time;
    /**
     * Absent in the JSON it reads as 0, a value that matches neither kind of notice described for
     * this class.
     */
    private int act_type;
    private String act_string;
    /**
     * Only meaningful together with link_url, and read as an int, so a missing key gives 0.
     */
    private int link_type;
    private String link_url;

    SysInfoSingleImageAttachment(int type) {
        super(type);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }

    public int getAct_type() {
        return act_type;
    }

    public String getAct_string() {
        return act_string;
    }

    public int getLink_type() {
        return link_type;
    }

    public String getLink_url() {
        return link_url;
    }

    @Override
    protected void parseData(JSONObject data) {
        // All eight keys are read whatever act_type is, so unused ones simply end up null or 0.
        title = data.getString("title");
        content = data.getString("content");
        image = data.getString("image");
        time = data.getString("time");
        act_type = data.getIntValue("act_type");
        act_string = data.getString("act_string");
        link_type = data.getIntValue("link_type");
        link_url = data.getString("link_url");
    }

    @Override
    protected JSONObject packData() {
        // Writes every field, including those the act_type does not use, keeping the round trip
        // symmetric with parseData.
        JSONObject params = new JSONObject();
        params.put("title", title);
        params.put("content", content);
        params.put("image", image);
        params.put("time", time);
        params.put("act_type", act_type);
        params.put("act_string", act_string);
        params.put("link_type", link_type);
        params.put("link_url", link_url);
        return params;
    }
}
