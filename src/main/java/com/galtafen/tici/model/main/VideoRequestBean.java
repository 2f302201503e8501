package com.galtafen.tici.model.main;

/**
 * A custom IM notification: id 10 system notice, 11 call, 12 recharge banner, 13 gift banner.
 */
public class VideoRequestBean {
    private int id;
    private VideoRequestDataBean data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public VideoRequestDataBean getData() {
        return data;
    }

    public void setData(VideoRequestDataBean data) {
        this.data = data;
    }
}
