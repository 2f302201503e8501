package com.galtafen.tici.model.main;

import java.util.List;

/**
 * A page of users for the follow-recommendation dialog.
 */
public class AttentionDialogBean {
    private List<AttentionBean> list;

    public List<AttentionBean> getList() {
        return list;
    }

    public void setList(List<AttentionBean> list) {
        this.list = list;
    }
}
