/* Stand-in for Google Play Billing (not to be had here): answers unpaid unless a test calls StandInPlayStore.payNextPurchase(). */
package com.android.billingclient.api;

/**
 * Only the id; no title or price as in the library.
 */
public class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
