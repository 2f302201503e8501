/*
 * Holds one ranking row: a numeric id, place, avatar, nickname, total and a remark name; nothing
 * here sorts or ranks.
 */
package com.galtafen.tici.model.settings;

/**
 * One row of a ranking.
 */
public class RankBean {
    /**
     * An int, where ListBean keeps the same kind of id as a String.
     */
    private int user_id;
    private int no;
    private String avatar;
    private String nickname;
    /**
     * The total is text, so compare or sum it only after parsing.
     */
    private String totalMoney;
    /**
     * Starts as an empty string, so it is never null unless a setter is called with null.
     */
    private String remarkName = "";

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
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
}
