/*
 * Holds the guard price and diff_num for a call; both are ints that read 0 until set, and
 * GuardOtherBean carries the same pair.
 */
package com.galtafen.tici.model.main;

/**
 * What guarding the other party costs.
 */
public class VideoGuardBean {
    private int guard_price;
    private int diff_num;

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
}
