/*
 * Immutable pair of an SDK order ID and a purchase token; GPLocalPurchases matches on both fields
 * when removing a saved entry.
 */
package com.abc.def.model;

/**
 * 校验失败后本地保存的 Google Play 购买，等待重试
 */
public class GPLocalPurchase {
    private String sdkOrderId;
    private String token;

    public GPLocalPurchase(String sdkOrderId, String token) {
        this.sdkOrderId = sdkOrderId;
        this.token = token;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getToken() {
        return token;
    }
}
