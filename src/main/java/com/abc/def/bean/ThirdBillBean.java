/*
 * Immutable record of a third-party order with its pay type and orderId; ThirdBillBeans finds it
 * again by pfOrderId.
 */
package com.abc.def.bean;

/**
 * 本地保存、待重新通知的第三方订单
 */
public class ThirdBillBean {
    private String pfOrderId;
    private String payType;
    private String orderId;

    public ThirdBillBean(String pfOrderId, String payType, String orderId) {
        this.pfOrderId = pfOrderId;
        this.payType = payType;
        this.orderId = orderId;
    }

    public String getPfOrderId() {
        return pfOrderId;
    }

    public String getPayType() {
        return payType;
    }

    public String getOrderId() {
        return orderId;
    }
}
