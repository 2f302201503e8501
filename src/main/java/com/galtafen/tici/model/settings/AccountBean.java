/*
 * Holds a card account string and a card name as plain fields; both stay null until set and are
 * returned exactly as stored.
 */
package com.galtafen.tici.model.settings;

/**
 * The withdrawal account bound to the user.
 */
public class AccountBean {
    private String card_account;
    private String card_name;

    public String getCard_account() {
        return card_account;
    }

    public void setCard_account(String card_account) {
        this.card_account = card_account;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }
}
