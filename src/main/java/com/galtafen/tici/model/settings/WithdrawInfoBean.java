/*
 * Holds money and income_money as text, max_money and min_money as integers, an account string
 * with an integer status, a rule text and a list of WithdrawBean entries.
 */
package com.galtafen.tici.model.settings;

import java.util.List;

public class WithdrawInfoBean {
    private String money;
    private String income_money;
    /**
     * No check keeps min_money at or below max_money; both are stored as given.
     */
    private int max_money;
    private String alipay_account;
    private int alipay_status;
    private int min_money;
    private String rule;
    /**
     * list has package-private access and no initial value, so it is null until set and
     * same-package code can reach it directly.
     */
    List<WithdrawBean> list;

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public List<WithdrawBean> getList() {
        return list;
    }

    public void setList(List<WithdrawBean> list) {
        this.list = list;
    }

    public int getMin_money() {
        return min_money;
    }

    public void setMin_money(int min_money) {
        this.min_money = min_money;
    }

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

    public int getMax_money() {
        return max_money;
    }

    public void setMax_money(int max_money) {
        this.max_money = max_money;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public int getAlipay_status() {
        return alipay_status;
    }

    public void setAlipay_status(int alipay_status) {
        this.alipay_status = alipay_status;
    }

    @Override
    public String toString() {
        // The string covers every field except rule; money and income_money print without quotes
        // although they are strings, while alipay_account is quoted, so for money "10" the output
        // reads money=10.
        return "WithdrawInfoBean{" +
                "money=" + money +
                ", income_money=" + income_money +
                ", max_money=" + max_money +
                ", alipay_account='" + alipay_account + '\'' +
                ", alipay_status=" + alipay_status +
                ", min_money=" + min_money +
                ", list=" + list +
                '}';
    }
}
