/*
 * Combines a tip string, a UserInfoBean, a UserCountBean and an inner Anchor object holding a
 * video status and an order switch; each part is null until set.
 */
package com.galtafen.tici.model.settings;

public class UserHomeBean {
    private String tip;
    private UserInfoBean userinfo;
    private UserCountBean usercount;
    private Anchor anchor;


    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public UserInfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public UserCountBean getUsercount() {
        return usercount;
    }

    public void setUsercount(UserCountBean usercount) {
        this.usercount = usercount;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    /**
     * Anchor is an inner class, not static, so creating one needs an enclosing UserHomeBean
     * instance, as in home.new Anchor().
     */
    public class Anchor {
        private int open_video_status;
        private String order_switch;

        /**
         * The accessor names orderSwitch and openVideoStatus differ from the field names
         * order_switch and open_video_status.
         */
        public String getOrderSwitch() {
            return order_switch;
        }

        public void setOrderSwitch(String order_switch) {
            this.order_switch = order_switch;
        }

        public int getOpenVideoStatus() {
            return open_video_status;
        }

        public void setOpenVideoStatus(int open_video_status) {
            this.open_video_status = open_video_status;
        }

    }
}
