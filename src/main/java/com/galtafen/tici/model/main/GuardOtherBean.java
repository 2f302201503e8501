/*
 * Holds a user's current guard, by avatar and nickname, along with the intimacy value, the guard
 * price, diff_num, and totals of guard persons and symbols. MainPageBean embeds it as its guard
 * field, so the profile page reads all of these through getGuard().
 */
package com.galtafen.tici.model.main;

import java.util.List;

/**
 * The guard of a user and what guarding costs.
 */
public class GuardOtherBean {
    private String avatar;
    private String nickname;
    /**
     * A double, unlike the int price and count fields, so the intimacy value can hold fractions.
     */
    private double intimate_num;
    private int guard_price;
    /**
     * Like guard_price this is an int that reads 0 when never set, and VideoGuardBean carries the
     * same pair for calls.
     */
    private int diff_num;
    private int guard_person_total;
    private int guard_symbol_total;
    /**
     * A list of plain strings with no structure beyond String; it stays null until set.
     */
    private List<String> list;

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

    public double getIntimate_num() {
        return intimate_num;
    }

    public void setIntimate_num(double intimate_num) {
        this.intimate_num = intimate_num;
    }

    public int getGuard_price() {
        return guard_price;
    }

    public void setGuard_price(int guard_price) {
        this.guard_price = guard_price;
    }

    public int getDiff_num() {
        return diff_num;
    }

    public void setDiff_num(int diff_num) {
        this.diff_num = diff_num;
    }

    public int getGuard_person_total() {
        return guard_person_total;
    }

    public void setGuard_person_total(int guard_person_total) {
        this.guard_person_total = guard_person_total;
    }

    public int getGuard_symbol_total() {
        return guard_symbol_total;
    }

    public void setGuard_symbol_total(int guard_symbol_total) {
        this.guard_symbol_total = guard_symbol_total;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
