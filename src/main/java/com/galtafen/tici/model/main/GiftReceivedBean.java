/*
 * Wraps the list of received gifts; the getter returns the stored list, which stays null until
 * set.
 */
package com.galtafen.tici.model.main;

import java.util.List;

/**
 * The gifts a user received.
 */
public class GiftReceivedBean {
    private List<GiftReceivedItemBean> list;

    public List<GiftReceivedItemBean> getList() {
        return list;
    }

    public void setList(List<GiftReceivedItemBean> list) {
        this.list = list;
    }
}
