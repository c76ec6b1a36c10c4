/* Stand-in for Google Play Billing (not to be had here): answers unpaid unless a test calls StandInPlayStore.payNextPurchase(). */
package com.android.billingclient.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The stand-in's Play store on this device: the purchases it holds until they are consumed.
 */
public class StandInPlayStore {
    /**
     * Held in memory only, so owned purchases vanish when the process ends, unlike Play, which
     * keeps them per account.
     */
    static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean payNext;

    /** A test's own call: the next purchase flow ends paid instead of cancelled. */
    public static synchronized void payNextPurchase() {
        Log.i("StandInPlayStore", "payNextPurchase");
        payNext = true;
    }

    static synchronized Purchase buy(String productId, String obfuscatedAccountId) {
        if (!payNext) {
            return null;
        }
        payNext = false;
        Purchase purchase = new Purchase("gp-" + UUID.randomUUID(), productId, obfuscatedAccountId);
        OWNED.add(purchase);
        return purchase;
    }

    static synchronized boolean consume(String token) {
        for (Purchase p : OWNED) {
            if (p.getPurchaseToken().equals(token)) {
                OWNED.remove(p);
                return true;
            }
        }
        return false;
    }

    static synchronized List<Purchase> owned() {
        return new ArrayList<>(OWNED);
    }
}
