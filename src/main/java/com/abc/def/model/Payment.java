/*
 * Plain mutable bean whose string fields all start null; nothing here validates them or requires
 * any, so the caller decides which to fill.
 */
package com.abc.def.model;

/**
 * 游戏填写的支付信息，sdkOrderId 由 SDK 下单后写入
 */
public class Payment {
    private String productId;
    private String productName;
    private String characterId;
    /**
     * Free-form strings carried exactly as given.
     */
    private String ext1;
    private String ext2;
    /**
     * Stays null until an order exists for this payment, so its value shows whether that step has
     * run.
     */
    private String sdkOrderId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCharacterId() {
        return characterId;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }
}
