/*
 * Order-check reply: data gives a payStatus flag and a currency value.
 */
package com.abc.def.bean;

public class CheckOrderBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public boolean payStatus;
        public double currency;
    }
}
