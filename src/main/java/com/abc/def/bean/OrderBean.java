/*
 * Order-creation reply: data gives a numeric orderId and a subscription flag.
 */
package com.abc.def.bean;

public class OrderBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 0 表示未分配 */
        private long orderId;
        /**
         * False unless the reply marks the order as a subscription.
         */
        private boolean subscription;

        public long getOrderId() {
            return orderId;
        }

        public boolean isSubscription() {
            return subscription;
        }
    }
}
