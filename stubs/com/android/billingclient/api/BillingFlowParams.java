/* Stand-in for Google Play Billing (not to be had here): answers unpaid unless a test calls StandInPlayStore.payNextPurchase(). */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    String productId;
    String obfuscatedAccountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            // Keeps only the first entry's product id; the library keeps the whole list.
            params.productId = list.get(0).productDetails.productId;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.productId = skuDetails.sku;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            params.obfuscatedAccountId = id;
            return this;
        }

        /**
         * The profile id is dropped here, unlike in the library.
         */
        public Builder setObfuscatedProfileId(String id) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }

    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails details) {
                params.productDetails = details;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
