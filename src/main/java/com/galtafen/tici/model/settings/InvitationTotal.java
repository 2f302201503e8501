/*
 * Holds two integer totals, total_reward and total_invite, both 0 until set.
 */
package com.galtafen.tici.model.settings;

public class InvitationTotal {

    /**
     * Both totals are int, so they carry whole numbers only and are stored exactly as passed to
     * the setters.
     */
    private int total_reward;
    private int total_invite;

    public int getTotal_reward() {
        return total_reward;
    }

    public void setTotal_reward(int total_reward) {
        this.total_reward = total_reward;
    }

    public int getTotal_invite() {
        return total_invite;
    }

    public void setTotal_invite(int total_invite) {
        this.total_invite = total_invite;
    }
}
