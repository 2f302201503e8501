/*
 * Pairs an action string with a nested AddQQGroupDataBean; both are null until set, so callers of
 * getData must handle a missing payload.
 */
package com.galtafen.tici.model.news;

public class AddQQGroupBean {
    private String action;
    private AddQQGroupDataBean data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public AddQQGroupDataBean getData() {
        return data;
    }

    public void setData(AddQQGroupDataBean data) {
        this.data = data;
    }
}
