/*
 * Turns the JSON text of a custom message into an attachment object, and builds that text for
 * sending. parse reads an integer "type" and a "data" object, picks the CustomAttachment subclass
 * for that type, and passes the data to it through fromJson. packData builds the matching
 * envelope.
 */
package com.galtafen.tici.view.news.messaging;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息解析器，将自定义消息内容解析成对应的自定义消息附件
 */
public class CustomParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            //解析数据
            int type = object.getInteger("type");
            JSONObject data = object.getJSONObject("data");
            // Only the codes 11 to 18 map to a class; any other type leaves attachment null, so
            // parse returns null and fromJson is never called.
            switch (type) {
                case 11:
                    attachment = new SysInfoAttachment(type);
                    break;
                case 12:
                    attachment = new SysInfoSingleImageAttachment(type);
                    break;
                case 13:
                    attachment = new SysInfoDoubleImageAttachment(type);
                    break;
                case 14:
                    attachment = new GiftAttachment(type);
                    break;
                case 15:
                    attachment = new VideoAttachment(type);
                    break;
                case 16:
                    attachment = new AttentionAttachment(type);
                    break;
                case 17:
                    attachment = new DynamicAttachment(type);
                    break;
                case 18:
                    attachment = new OnlineNoticeAttachment(type);
                    break;
                default:

                    break;
            }

            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {
            // Any exception while reading becomes a null result instead of reaching the caller,
            // such as a missing "type" whose null Integer fails to unbox.
            attachment = null;
        }

        return attachment;
    }

    /**
     * Example: packData(15, data) gives text with "type" 15 and that data, which parse maps back
     * to a VideoAttachment; a null data leaves out the "data" key.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        if (data != null) {
            object.put("data", data);
        }
        return object.toJSONString();
    }
}
