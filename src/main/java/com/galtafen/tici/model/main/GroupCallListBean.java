/*
 * Holds one greeting template's id, review status and title text.
 */
package com.galtafen.tici.model.main;

/**
 * One greeting template; status 0 in review, 1 approved, 2 refused.
 */
public class GroupCallListBean {
    private int id;
    /**
     * An int that starts at 0, so under the mapping above a template whose status is never set
     * reads as in review.
     */
    private int status;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
