/*
 * Holds one calendar day: a date string, a points value and a signed flag; the flag is false and
 * the value 0 until set.
 */
package com.galtafen.tici.model.settings;

/**
 * One day of the sign-in calendar (built locally).
 */
public class IntegralStatusBean {
    /**
     * Kept as text; nothing here parses or orders the dates.
     */
    private String date;
    private int integralValue;
    private boolean sign;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIntegralValue() {
        return integralValue;
    }

    public void setIntegralValue(int integralValue) {
        this.integralValue = integralValue;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }
}
