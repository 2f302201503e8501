/*
 * Holds two integer flags, rank_hide and no_greet, and prints both in toString.
 */
package com.galtafen.tici.model.settings;

public class MemberOperationInfo {

    private int rank_hide;
    private int no_greet;

    public int getRank_hide() {
        return rank_hide;
    }

    public void setRank_hide(int rank_hide) {
        this.rank_hide = rank_hide;
    }

    public int getNo_greet() {
        return no_greet;
    }

    public void setNo_greet(int no_greet) {
        this.no_greet = no_greet;
    }

    @Override
    public String toString() {
        // Each int prints as its decimal value, so an unset object shows rank_hide=0, no_greet=0.
        return "MemberOperationInfo{" +
                "rank_hide=" + rank_hide +
                ", no_greet=" + no_greet +
                '}';
    }
}
