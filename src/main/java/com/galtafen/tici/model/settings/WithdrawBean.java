/*
 * Holds one entry with an integer exchange_id, an integer money value and a text coin_num.
 */
package com.galtafen.tici.model.settings;

public class WithdrawBean {
    private int exchange_id;

    public int getExchange_id() {
        return exchange_id;
    }

    public void setExchange_id(int exchange_id) {
        this.exchange_id = exchange_id;
    }

    /**
     * Here money is an int and coin_num a String, the reverse of the types used for money and
     * coins in WalletDataBean.
     */
    private int money;
    private String coin_num;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(String coin_num) {
        this.coin_num = coin_num;
    }
}
