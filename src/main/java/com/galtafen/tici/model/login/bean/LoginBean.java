package com.galtafen.tici.model.login.bean;

import com.galtafen.tici.model.user.bean.BaseUserInfo;

/**
 * The reply to login, register and profile completion.
 */
public class LoginBean {
    private BaseUserInfo userinfo;

    public BaseUserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(BaseUserInfo userinfo) {
        this.userinfo = userinfo;
    }
}
