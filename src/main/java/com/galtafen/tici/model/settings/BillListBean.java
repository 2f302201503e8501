/*
 * Wraps a list of BillBean entries; the list is null until set and is shared, not copied.
 */
package com.galtafen.tici.model.settings;

import java.util.List;

/**
 * One page of the bill.
 */
public class BillListBean {
    private List<BillBean> list;

    public List<BillBean> getList() {
        return list;
    }

    public void setList(List<BillBean> list) {
        this.list = list;
    }
}
