/*
 * Wraps one WalletDataBean under account, null until setAccount runs.
 */
package com.galtafen.tici.model.settings;

public class WalletIndexBean {
    private WalletDataBean account;

    public WalletDataBean getAccount() {
        return account;
    }

    public void setAccount(WalletDataBean account) {
        this.account = account;
    }
}
