/*
 * Holds the single picture string of a banner; it is null until set and stored unchanged.
 */
package com.galtafen.tici.model.settings;

/**
 * The membership page banner.
 */
public class MemberBannerInfo {
    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
