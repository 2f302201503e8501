/*
 * Groups the invitation page data: a list of reward strings, a total object, a share object and a
 * QR code string, all held by reference with no checks.
 */
package com.galtafen.tici.model.settings;

import java.util.List;

/**
 * The invitation page: rewards, totals, share text and the QR code.
 */
public class InvitationBean {
    private List<String> reward;
    private InvitationTotal total;
    private InvitationShare share;
    /**
     * Stored as a plain string; nothing here decodes it or builds an image.
     */
    private String qrcode;

    public List<String> getReward() {
        return reward;
    }

    public void setReward(List<String> reward) {
        this.reward = reward;
    }

    public InvitationTotal getTotal() {
        return total;
    }

    public void setTotal(InvitationTotal total) {
        this.total = total;
    }

    public InvitationShare getShare() {
        return share;
    }

    public void setShare(InvitationShare share) {
        this.share = share;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
