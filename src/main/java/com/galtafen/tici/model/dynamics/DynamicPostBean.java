package com.galtafen.tici.model.dynamics;

/**
 * The reply to a new dynamic post: the id that its images are then attached to.
 */
public class DynamicPostBean {
    private String dynamic_id;

    public String getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }
}
