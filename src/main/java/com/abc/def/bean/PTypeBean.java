/*
 * Product pay-config reply: a flag enabling third-party pay, a price string, and a list of pay
 * entries.
 */
package com.abc.def.bean;

import java.util.List;

/**
 * 商品的支付配置
 */
public class PTypeBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public boolean enableThird;
        /**
         * The price arrives as text, so no number parsing or rounding happens here.
         */
        public String priceDollar;
        public List<PackagePayConfigListBean> packagePayConfigList;

        public static class PackagePayConfigListBean {
            public String iconUrl;
            public String payType;
            public int tag;
            public boolean defaultChoose;
            public String backgroundUrl;
        }
    }
}
