/*
 * Groups two integer status values and one text switch value, each with its own getter and setter
 * and no checks.
 */
package com.galtafen.tici.model.main;

public class MainPageAnchorBean {
    private int open_video_status;
    private int video_status;
    private String order_switch;

    public int getOpen_video_status() {
        return open_video_status;
    }

    public void setOpen_video_status(int open_video_status) {
        this.open_video_status = open_video_status;
    }

    public int getVideo_status() {
        return video_status;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }

    /**
     * The property seen through these accessors is orderSwitch while the field is named
     * order_switch, so field-name access and bean-property access use different names.
     */
    public String getOrderSwitch() {
        return order_switch;
    }

    public void setOrderSwitch(String order_switch) {
        this.order_switch = order_switch;
    }
}
