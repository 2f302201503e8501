/*
 * Describes one record with numeric id, type and account_type and text icon, sender name, change
 * amount, system text and creation time; every value is set and read independently of the others.
 */
package com.galtafen.tici.model.settings;

public class BillBean {

    private int id;
    private int type;
    private String icon;
    private String from_username;
    private int account_type;
    /**
     * change_value is kept as a String, so any arithmetic on it needs parsing by the caller, and
     * it may be null.
     */
    private String change_value;
    private String system_str;
    /**
     * create_time is a String that is never parsed here; its format is whatever was stored.
     */
    private String create_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public String getChange_value() {
        return change_value;
    }

    public void setChange_value(String change_value) {
        this.change_value = change_value;
    }

    public String getSystem_str() {
        return system_str;
    }

    public void setSystem_str(String system_str) {
        this.system_str = system_str;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
