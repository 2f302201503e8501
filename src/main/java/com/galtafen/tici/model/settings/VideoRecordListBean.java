/*
 * Holds one call record: the other user's id, avatar and nickname, three int codes for call type,
 * direction and status, a call time, a creation time string, and amount and income strings.
 */
package com.galtafen.tici.model.settings;

/**
 * One call record; calltype 1 video, type 1 outgoing, status 1-4.
 */
public class VideoRecordListBean {
    private int userid;
    private int calltype;
    private int type;
    /**
     * Not range-checked, so any int is stored, including ones outside the range the class comment
     * gives.
     */
    private int status;
    /**
     * A long, unlike the string create_time; this class does not fix its unit, so check what
     * produces it before formatting it.
     */
    private long call_time;
    private String avatar;
    private String nickname;
    private String create_time;
    /**
     * Amount and income are both text and independent fields, so nothing here ties one to the
     * other or to call_time.
     */
    private String call_amount;
    private String call_income;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getCalltype() {
        return calltype;
    }

    public void setCalltype(int calltype) {
        this.calltype = calltype;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCall_time() {
        return call_time;
    }

    public void setCall_time(long call_time) {
        this.call_time = call_time;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCall_amount() {
        return call_amount;
    }

    public void setCall_amount(String call_amount) {
        this.call_amount = call_amount;
    }

    public String getCall_income() {
        return call_income;
    }

    public void setCall_income(String call_income) {
        this.call_income = call_income;
    }
}
