package com.galtafen.tici.model.main;

/**
 * The reply to a follow toggle: action "add" when now followed, else "cancel".
 */
public class FollowResultBean {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
