/*
 * Row model for one pay option; the constructor sets every field but backgroundUrl, which callers
 * assign afterwards when needed.
 */
package com.abc.def.bean;

/**
 * 支付方式列表项
 */
public class PListItemBean {
    public String iconUrl;
    public String payType;
    public int tag;
    public String backgroundUrl;

    public PListItemBean(String iconUrl, String payType, int tag) {
        this.iconUrl = iconUrl;
        this.payType = payType;
        this.tag = tag;
    }
}
