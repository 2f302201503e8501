/*
 * Pairs an int amount with a String price under an int id. The two are kept apart, so nothing here
 * computes the price from the amount or checks that they agree.
 */
package com.galtafen.tici.model.settings;

/**
 * One recharge offer: amount of coins for price.
 */
public class RechargeBean {
    private int id;
    private int amount;
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
