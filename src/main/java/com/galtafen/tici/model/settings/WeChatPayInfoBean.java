/*
 * Holds the fields returned for one payment: merchant id, prepay id, nonce, a pay signature and a
 * timestamp, all stored as given.
 */
package com.galtafen.tici.model.settings;

/**
 * The WeChat pay request for an order.
 */
public class WeChatPayInfoBean {
    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    /**
     * The signature covers the other payment values, so none of them may be changed before they
     * are passed on.
     */
    private String paySign;
    /**
     * Kept as a long; if the pay call takes it as a string, convert it without changing the
     * number.
     */
    private long timestamp;

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
