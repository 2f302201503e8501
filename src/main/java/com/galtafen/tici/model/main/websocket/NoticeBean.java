/*
 * Carries one notice entry: a type code, a content string, the sender id and two link fields, all
 * stored and returned unchanged with no parsing.
 */
package com.galtafen.tici.model.main.websocket;

/**
 * A chat line or notice in a call; type 1 system, 3 gift (content is NoticeGiftBean JSON).
 */
public class NoticeBean {
    private int type;
    /**
     * Kept as a raw string; any decoding of it, such as into a gift object, happens outside this
     * class.
     */
    private String content;
    private String from_uid;
    /**
     * Link type is a String, not an int like type; both link fields stay null until set.
     */
    private String link_type;
    private String link_url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getLink_type() {
        return link_type;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
