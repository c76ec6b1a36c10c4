/*
 * Reply data keeps orderId, pfOrderId and tpPayUrl as strings in public fields.
 */
package com.abc.def.bean;

/**
 * 第三方支付下单结果
 */
public class OrderPlatformBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String orderId;
        public String pfOrderId;
        public String tpPayUrl;
    }
}
