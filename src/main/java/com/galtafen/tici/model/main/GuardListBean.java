/*
 * Wraps a list of GuardRankBean entries behind a getter and setter.
 */
package com.galtafen.tici.model.main;

import java.util.ArrayList;
import java.util.List;

public class GuardListBean {
    /**
     * Starts as an empty ArrayList, so getList returns a usable list until setList replaces it,
     * possibly with null.
     */
    private List< GuardRankBean > list = new ArrayList<>();

    public List< GuardRankBean > getList() {
        return list;
    }

    public void setList(List< GuardRankBean > list) {
        this.list = list;
    }
}
