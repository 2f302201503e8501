/*
 * Holds a gift's name, icon and svga strings as plain fields with no validation; each stays null
 * until set.
 */
package com.galtafen.tici.model.main.websocket;

/**
 * The gift inside a gift notice.
 */
public class NoticeGiftBean {
    private String giftname;
    private String gifticon;
    /**
     * Stored as given; nothing here loads or checks the value.
     */
    private String giftsvga;

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getGifticon() {
        return gifticon;
    }

    public void setGifticon(String gifticon) {
        this.gifticon = gifticon;
    }

    public String getGiftsvga() {
        return giftsvga;
    }

    public void setGiftsvga(String giftsvga) {
        this.giftsvga = giftsvga;
    }
}
