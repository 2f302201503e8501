/*
 * Carries a plain system text notice. Unlike the other attachments, it keeps its data in a nested
 * bean instead of flat fields. parseData lets fastjson map the JSON keys onto the bean's setters,
 * and packData turns the bean back into JSON through its getters, so the bean's property names are
 * the wire keys.
 */
package com.galtafen.tici.view.news.messaging;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Custom message type 11: a text notice from the system, with an optional link.
 */
public class SysInfoAttachment extends CustomAttachment {

    /**
     * Starts as an empty bean, so getSysInfoTextBean returns an object with null or 0 fields even
     * before any parseData.
     */
    private SysInfoTextBean sysInfoTextBean = new SysInfoTextBean();

    SysInfoAttachment(int type) {
        super(type);
    }

    public SysInfoTextBean getSysInfoTextBean() {
        return sysInfoTextBean;
    }

    @Override
    protected void parseData(JSONObject data) {
        // fastjson matches keys to setter names, so "link_type" fills setLink_type; unknown keys
        // are ignored and absent ones stay null or 0.
        sysInfoTextBean = data.toJavaObject(SysInfoTextBean.class);
    }

    @Override
    protected JSONObject packData() {
        // toJSON on a bean yields a JSONObject keyed by the getter names (title, content, time,
        // link_type, link_url), which makes the cast hold.
        return (JSONObject) JSON.toJSON(sysInfoTextBean);
    }

    /**
     * Public static with setters and a default constructor, which fastjson needs to build it in
     * parseData.
     */
    public static class SysInfoTextBean {

        private String title;
        private String content;
        private String time;
        private int link_type;
        private String link_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getLink_type() {
            return link_type;
        }

        public void setLink_type(int link_type) {
            this.link_type = link_type;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }
    }
}
