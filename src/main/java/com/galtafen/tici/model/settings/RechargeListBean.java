/*
 * Holds two integer flags named has_wechat_pay and has_alipay_pay, money and income_money as text,
 * coin and income_coin as integers, and a list of RechargeBean entries.
 */
package com.galtafen.tici.model.settings;

import java.util.List;

public class RechargeListBean {

    private int has_wechat_pay;
    private int has_alipay_pay;
    /**
     * Money amounts are strings while coin counts are ints, so callers comparing money with coins
     * must parse the strings first.
     */
    private String money;
    private String income_money;
    private int coin;
    private int income_coin;
    /**
     * list stays null until set; setList stores the caller's list without copying it.
     */
    private List<RechargeBean> list;

    public int getHas_wechat_pay() {
        return has_wechat_pay;
    }

    /**
     * Setters accept any int; no check limits the flags to particular values.
     */
    public void setHas_wechat_pay(int has_wechat_pay) {
        this.has_wechat_pay = has_wechat_pay;
    }

    public int getHas_alipay_pay() {
        return has_alipay_pay;
    }

    public void setHas_alipay_pay(int has_alipay_pay) {
        this.has_alipay_pay = has_alipay_pay;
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

    public List<RechargeBean> getList() {
        return list;
    }

    public void setList(List<RechargeBean> list) {
        this.list = list;
    }


}
