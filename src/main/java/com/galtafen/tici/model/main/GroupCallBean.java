package com.galtafen.tici.model.main;

import java.util.List;

/**
 * The user's greeting templates; count is how many sends are left today, status true while one is being sent.
 */
public class GroupCallBean {
    private int count;
    private boolean status;
    private List<GroupCallListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<GroupCallListBean> getList() {
        return list;
    }

    public void setList(List<GroupCallListBean> list) {
        this.list = list;
    }
}
