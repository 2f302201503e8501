/*
 * Base for message attachments that carry an integer type. toJson passes the type and the
 * subclass's packData result to CustomParser.packData, and fromJson hands non-null data to the
 * subclass's parseData.
 */
package com.galtafen.tici.view.news.messaging;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomParser.packData(type, packData());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    protected abstract JSONObject packData();

    protected abstract void parseData(JSONObject data);

}
