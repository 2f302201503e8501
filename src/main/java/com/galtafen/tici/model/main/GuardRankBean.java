/*
 * Holds one guard-ranking row: its position number, avatar, nickname and total money.
 */
package com.galtafen.tici.model.main;

/**
 * One row of a user's guard ranking.
 */
public class GuardRankBean {
    /**
     * An int position that reads 0 when never set.
     */
    private int no;
    private String avatar;
    private String nickname;
    /**
     * Kept as a double, so summed money can carry binary rounding error and needs formatting
     * before display.
     */
    private double totalMoney;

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

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }
}
