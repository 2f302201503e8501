/*
 * Bundles a list of MissionBean, one ShareBean and one JifenSignInfoBean; all three are null until
 * set.
 */
package com.galtafen.tici.model.settings;

import java.util.List;

public class MissionListBean {
    /**
     * Unlike some list fields in this package, list has no initial empty value, so getList can
     * return null.
     */
    private List<MissionBean> list;
    private ShareBean share;
    private JifenSignInfoBean jifen_sign_info;


    public JifenSignInfoBean getJifen_sign_info() {
        return jifen_sign_info;
    }

    public void setJifen_sign_info(JifenSignInfoBean jifen_sign_info) {
        this.jifen_sign_info = jifen_sign_info;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public List<MissionBean> getList() {
        return list;
    }

    public void setList(List<MissionBean> list) {
        this.list = list;
    }
}
