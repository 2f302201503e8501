/*
 * Carries a gift message: sender and receiver ids, the gift's name and picture address, and how
 * many were sent. parseData reads these from the message's JSON object, and packData writes them
 * under the same snake_case keys, which the field names mirror.
 */
package com.galtafen.tici.view.news.messaging;

import com.alibaba.fastjson.JSONObject;

/**
 * Custom message type 14: a gift sent from one user to another.
 */
public class GiftAttachment extends CustomAttachment {

    /**
     * Both user ids are ints; an absent id reads as 0, which callers cannot tell apart from a real
     * id of 0.
     */
    private int from_uid;
    private int to_uid;
    private String gift_name;
    private String gift_url;
    private int gift_count;

    GiftAttachment(int type) {
        super(type);
    }

    public int getFrom_uid() {
        return from_uid;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getGift_url() {
        return gift_url;
    }

    public int getGift_count() {
        return gift_count;
    }

    /**
     * getIntValue turns a missing "gift_count" into 0, while missing name or url become null.
     */
    @Override
    protected void parseData(JSONObject data) {
        from_uid = data.getIntValue("from_uid");
        to_uid = data.getIntValue("to_uid");
        gift_name = data.getString("gift_name");
        gift_url = data.getString("gift_url");
        gift_count = data.getIntValue("gift_count");
    }

    @Override
    protected JSONObject packData() {
        // Same five keys as parseData reads, so a packed gift parses back into equal fields.
        JSONObject params = new JSONObject();
        params.put("from_uid", from_uid);
        params.put("to_uid", to_uid);
        params.put("gift_name", gift_name);
        params.put("gift_url", gift_url);
        params.put("gift_count", gift_count);
        return params;
    }
}
