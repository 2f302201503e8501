/*
 * Bundles what both sides need when a call starts: the room id and websocket address, each party's
 * avatar, nickname, remark name and user id, and nested objects for the booked skill, the guard
 * price and the moderation setting. The nested types come from MainPageBean, VideoGuardBean and
 * PornCheckBeanV2, so changing their shape changes this reply too. Getters return the stored
 * references unchanged.
 */
package com.galtafen.tici.model.main;

/**
 * The reply to starting a call: the room, both parties, the skill and the call's websocket.
 */
public class CallBean {
    private String socket_url;
    private String room_id;
    private String from_avatar;
    private String from_nickname;
    private String to_avatar;
    private String to_nickname;
    /**
     * Both remark names start as empty strings, not null, so display code that reads them before
     * any set still gets a non-null value.
     */
    private String from_remark_name = "";
    private String to_remark_name = "";
    /**
     * User ids are ints and read 0 when never set.
     */
    private int from_uid;
    private int to_uid;
    /**
     * Uses the profile page's SkillBean type, so one skill shape serves profiles, calls and the
     * bill in VideoFeeBean.
     */
    private MainPageBean.SkillBean skill;
    private VideoGuardBean guard;
    /**
     * The field name mixes underscores with a capital V2, and its getter and setter carry the same
     * spelling, getPorn_checkV2 and setPorn_checkV2.
     */
    private PornCheckBeanV2 porn_checkV2;

    public String getSocket_url() {
        return socket_url;
    }

    public void setSocket_url(String socket_url) {
        this.socket_url = socket_url;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getFrom_avatar() {
        return from_avatar;
    }

    public void setFrom_avatar(String from_avatar) {
        this.from_avatar = from_avatar;
    }

    public String getFrom_nickname() {
        return from_nickname;
    }

    public void setFrom_nickname(String from_nickname) {
        this.from_nickname = from_nickname;
    }

    public String getTo_avatar() {
        return to_avatar;
    }

    public void setTo_avatar(String to_avatar) {
        this.to_avatar = to_avatar;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public void setTo_nickname(String to_nickname) {
        this.to_nickname = to_nickname;
    }

    public String getFrom_remark_name() {
        return from_remark_name;
    }

    public void setFrom_remark_name(String from_remark_name) {
        this.from_remark_name = from_remark_name;
    }

    public String getTo_remark_name() {
        return to_remark_name;
    }

    public void setTo_remark_name(String to_remark_name) {
        this.to_remark_name = to_remark_name;
    }

    public int getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(int from_uid) {
        this.from_uid = from_uid;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(int to_uid) {
        this.to_uid = to_uid;
    }

    public MainPageBean.SkillBean getSkill() {
        return skill;
    }

    public void setSkill(MainPageBean.SkillBean skill) {
        this.skill = skill;
    }

    public VideoGuardBean getGuard() {
        return guard;
    }

    public void setGuard(VideoGuardBean guard) {
        this.guard = guard;
    }

    public PornCheckBeanV2 getPorn_checkV2() {
        return porn_checkV2;
    }

    public void setPorn_checkV2(PornCheckBeanV2 porn_checkV2) {
        this.porn_checkV2 = porn_checkV2;
    }
}
