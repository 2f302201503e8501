/*
 * Holds text pay_info, integer platform_type, an OrderBean and a WeChatPayInfoBean, each null or 0
 * until set and each read and set on its own.
 */
package com.galtafen.tici.model.settings;

public class PayBean {
    private String pay_info;
    private int platform_type;
    private OrderBean order;
    private WeChatPayInfoBean wechatpayinfo;

    /**
     * getPayinfo and getPay_info both return the same pay_info field, so either name reads one
     * value; only setPay_info writes it.
     */
    public String getPayinfo() {
        return pay_info;
    }


    public String getPay_info() {
        return pay_info;
    }

    public void setPay_info(String pay_info) {
        this.pay_info = pay_info;
    }

    public int getPlatform_type() {
        return platform_type;
    }

    public void setPlatform_type(int platform_type) {
        this.platform_type = platform_type;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public WeChatPayInfoBean getWechatpayinfo() {
        return wechatpayinfo;
    }

    public void setWechatpayinfo(WeChatPayInfoBean wechatpayinfo) {
        this.wechatpayinfo = wechatpayinfo;
    }
}
