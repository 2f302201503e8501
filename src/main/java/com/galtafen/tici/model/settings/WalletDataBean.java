/*
 * Holds account figures: money, income_money and total_buy_money as text, coin, income_coin and
 * total_buy_coin as integers, plus an integer status.
 */
package com.galtafen.tici.model.settings;

public class WalletDataBean {
    /**
     * Text amounts are kept as received, so a value like "12.50" stays a string and must be parsed
     * before arithmetic.
     */
    private String money;
    private int coin;
    private String income_money;
    private int income_coin;
    private String total_buy_money;
    private int total_buy_coin;
    /**
     * status is a plain int with no fixed set of values checked here; it reads 0 until set.
     */
    private int status;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIncome_money() {
        return income_money;
    }

    public void setIncome_money(String income_money) {
        this.income_money = income_money;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getIncome_coin() {
        return income_coin;
    }

    public void setIncome_coin(int income_coin) {
        this.income_coin = income_coin;
    }

    public String getTotal_buy_money() {
        return total_buy_money;
    }

    public void setTotal_buy_money(String total_buy_money) {
        this.total_buy_money = total_buy_money;
    }

    public int getTotal_buy_coin() {
        return total_buy_coin;
    }

    public void setTotal_buy_coin(int total_buy_coin) {
        this.total_buy_coin = total_buy_coin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
