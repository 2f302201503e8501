/*
 * Gathers every field a custom IM notification might carry into one flat holder: call fields such
 * as callTime and roomid, notice fields such as title, content and link, and banner fields such as
 * avatar, nickname, amount, toavatar, tonickname, the gift image and the gift count. Nothing here
 * ties a field to a notification kind, and unset Strings stay null while unset numbers read 0, so
 * readers pick fields by the id in VideoRequestBean.
 */
package com.galtafen.tici.model.main;

/**
 * The payload of a custom IM notification.
 */
public class VideoRequestDataBean {
    /**
     * callTime is a String while time is a long, so the two are separate values and never
     * converted into each other here.
     */
    private String callTime;
    private String roomid;
    private String title;
    private String content;
    private String link_url;
    private String avatar;
    private String nickname;
    /**
     * amount is text, so any sum or comparison needs parsing first.
     */
    private String amount;
    private String toavatar;
    private String tonickname;
    private String giftimg;
    /**
     * link_type and link_url form the same tap-target pair as in BannerBean and DialogAdBean.
     */
    private int link_type;
    /**
     * id and toid are ints paired like avatar and toavatar, and both read 0 when never set.
     */
    private int id;
    private int toid;
    private int gifttotal;
    private long time;

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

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

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getToavatar() {
        return toavatar;
    }

    public void setToavatar(String toavatar) {
        this.toavatar = toavatar;
    }

    public String getTonickname() {
        return tonickname;
    }

    public void setTonickname(String tonickname) {
        this.tonickname = tonickname;
    }

    public String getGiftimg() {
        return giftimg;
    }

    public void setGiftimg(String giftimg) {
        this.giftimg = giftimg;
    }

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getToid() {
        return toid;
    }

    public void setToid(int toid) {
        this.toid = toid;
    }

    public int getGifttotal() {
        return gifttotal;
    }

    public void setGifttotal(int gifttotal) {
        this.gifttotal = gifttotal;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
