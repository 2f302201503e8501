package com.galtafen.tici.model.main;

import com.galtafen.tici.model.settings.UserInfoBean;

import java.util.List;

/**
 * One page of users of the other gender.
 */
public class UserGenderBean {
    private List<UserInfoBean> list;

    public List<UserInfoBean> getList() {
        return list;
    }

    public void setList(List<UserInfoBean> list) {
        this.list = list;
    }
}
