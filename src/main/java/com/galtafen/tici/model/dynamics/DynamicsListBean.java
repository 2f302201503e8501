/*
 * Holds one page of dynamics as a single list; the getter returns the stored list unchanged, and
 * it is null until set.
 */
package com.galtafen.tici.model.dynamics;

import java.util.List;

/**
 * One page of dynamics.
 */
public class DynamicsListBean {
    private List<DynamicsItemBean> list;

    public List<DynamicsItemBean> getList() {
        return list;
    }

    public void setList(List<DynamicsItemBean> list) {
        this.list = list;
    }
}
