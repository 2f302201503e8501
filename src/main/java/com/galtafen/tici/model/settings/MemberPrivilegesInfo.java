/*
 * Holds a privilege's name, icon and desc strings; each is null until set and returned as stored,
 * with no checks.
 */
package com.galtafen.tici.model.settings;

/**
 * One membership privilege.
 */
public class MemberPrivilegesInfo {
    private String name;
    private String icon;
    private String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
