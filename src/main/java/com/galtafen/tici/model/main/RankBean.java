/*
 * Holds two separate lists of RankUserBean, love_rank and wealth_rank, both null until set.
 */
package com.galtafen.tici.model.main;

import java.util.List;

public class RankBean {

    private List< RankUserBean > love_rank;
    private List< RankUserBean > wealth_rank;

    public List< RankUserBean > getLove_rank() {
        return love_rank;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getLove_rank.
     */
    public void setLove_rank(List< RankUserBean > love_rank) {
        this.love_rank = love_rank;
    }

    public List< RankUserBean > getWealth_rank() {
        return wealth_rank;
    }

    public void setWealth_rank(List< RankUserBean > wealth_rank) {
        this.wealth_rank = wealth_rank;
    }
}
