package com.galtafen.tici.model.settings;

import java.util.List;

/**
 * One page of a user list.
 */
public class SocialListBean {
    private List<SocialBean> list;

    public List<SocialBean> getList() {
        return list;
    }

    public void setList(List<SocialBean> list) {
        this.list = list;
    }
}
