/*
 * Aggregates four parts: a MemberInfo, a MemberBannerInfo, a MemberOperationInfo and a list of
 * MemberPrivilegesInfo. toString joins the string forms of these parts into one line.
 */
package com.galtafen.tici.model.settings;

import java.util.List;

public class MemberBean {

    private MemberInfo info;
    private MemberBannerInfo banner;
    private MemberOperationInfo operation;
    /**
     * privileges stays null until setPrivileges runs, unlike the list fields initialised to empty
     * lists in RankListBean and VideoRecordBean.
     */
    private List<MemberPrivilegesInfo> privileges;

    public MemberInfo getInfo() {
        return info;
    }

    public void setInfo(MemberInfo info) {
        this.info = info;
    }

    public MemberBannerInfo getBanner() {
        return banner;
    }

    public void setBanner(MemberBannerInfo banner) {
        this.banner = banner;
    }

    public MemberOperationInfo getOperation() {
        return operation;
    }

    public void setOperation(MemberOperationInfo operation) {
        this.operation = operation;
    }

    public List<MemberPrivilegesInfo> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<MemberPrivilegesInfo> privileges) {
        this.privileges = privileges;
    }

    @Override
    public String toString() {
        // String concatenation calls each part's toString, so a null part prints as the word null
        // instead of throwing.
        return "MemberBean{" +
                "info=" + info +
                ", banner=" + banner +
                ", operation=" + operation +
                ", privileges=" + privileges +
                '}';
    }
}
