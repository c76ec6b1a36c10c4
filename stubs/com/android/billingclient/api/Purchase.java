/* Stand-in for Google Play Billing (not to be had here): answers unpaid unless a test calls StandInPlayStore.payNextPurchase(). */
package com.android.billingclient.api;

public class Purchase {
    private final String purchaseToken;
    private final String productId;
    private final AccountIdentifiers accountIdentifiers;
    boolean acknowledged;

    Purchase(String purchaseToken, String productId, String obfuscatedAccountId) {
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Stays false in this stub, which has no acknowledge call; the library reports true once a
     * purchase is acknowledged.
     */
    public boolean isAcknowledged() {
        return acknowledged;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public static class AccountIdentifiers {
        private final String obfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }
    }
}
