/*
 * Holds one ranking row: a text id, avatar, nickname and total, a remark name and a place number,
 * with no logic.
 */
package com.galtafen.tici.model.settings;

/**
 * One row of the invitation ranking.
 */
public class ListBean {
    /**
     * The id is kept as a String here, while RankBean uses an int.
     */
    private String user_id;
    private String avatar;
    private String nickname;
    /**
     * The total is kept as a String, so sorting or summing rows needs parsing first.
     */
    private String totalMoney;
    /**
     * Defaults to an empty string, not null, unlike the other strings here.
     */
    private String remarkName = "";
    private int no;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }
}
