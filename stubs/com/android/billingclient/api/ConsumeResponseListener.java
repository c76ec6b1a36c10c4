/* Stand-in for Google Play Billing (not to be had here): answers unpaid unless a test calls StandInPlayStore.payNextPurchase(). */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
