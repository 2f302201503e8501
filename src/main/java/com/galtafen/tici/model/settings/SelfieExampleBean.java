/*
 * Holds two int codes, an action type and an audit status, plus an image string and an audit
 * remark string, all stored as given.
 */
package com.galtafen.tici.model.settings;

/**
 * The selfie-check example and the state of the user's own check.
 */
public class SelfieExampleBean {
    private int action_type;
    /**
     * Raw int code; this class gives its values no meaning, and it reads 0 until set.
     */
    private int audit_status;
    private String action_image;
    /**
     * Null until set, so a caller should not assume a remark exists.
     */
    private String audit_remark;

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public int getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(int audit_status) {
        this.audit_status = audit_status;
    }

    public String getAction_image() {
        return action_image;
    }

    public void setAction_image(String action_image) {
        this.action_image = action_image;
    }

    public String getAudit_remark() {
        return audit_remark;
    }

    public void setAudit_remark(String audit_remark) {
        this.audit_remark = audit_remark;
    }
}
