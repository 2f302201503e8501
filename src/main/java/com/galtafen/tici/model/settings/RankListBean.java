/*
 * Holds a list of RankBean entries plus one separate RankBean in myrank, and prints both through
 * toString.
 */
package com.galtafen.tici.model.settings;

import java.util.ArrayList;
import java.util.List;

public class RankListBean {
    /**
     * Starts as an empty ArrayList, so getList is non-null until setList passes null, while myrank
     * starts null.
     */
    private List< RankBean > list = new ArrayList<>();
    private RankBean myrank;

    public List< RankBean > getList() {
        return list;
    }

    public void setList(List< RankBean > list) {
        this.list = list;
    }

    public RankBean getMyrank() {
        return myrank;
    }

    public void setMyrank(RankBean myrank) {
        this.myrank = myrank;
    }

    @Override
    public String toString() {
        // A null myrank prints as myrank=null rather than throwing.
        return "RankListBean{" +
            "list=" + list +
            ", myrank=" + myrank +
            '}';
    }
}
