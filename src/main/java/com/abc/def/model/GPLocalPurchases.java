/*
 * List holder for saved purchases that starts with an empty list; size and getPurchases read that
 * list directly, so changes made through the returned list show up here.
 */
package com.abc.def.model;

import java.util.ArrayList;
import java.util.List;

public class GPLocalPurchases {
    private List<GPLocalPurchase> purchases = new ArrayList<>();

    public int size() {
        return purchases.size();
    }

    public List<GPLocalPurchase> getPurchases() {
        return purchases;
    }

    /**
     * 按订单号和 token 删除（读回的对象不是同一个实例）
     */
    public void removePurchase(GPLocalPurchase purchase) {
        for (int i = purchases.size() - 1; i >= 0; i--) {
            GPLocalPurchase p = purchases.get(i);
            // Same instance matches at once; otherwise both order ID and token must be equal, with
            // String.valueOf turning a null stored value into "null" instead of dereferencing it.
            // The backwards walk keeps indexes valid after each removal.
            if (p == purchase || (String.valueOf(p.getSdkOrderId()).equals(purchase.getSdkOrderId())
                    && String.valueOf(p.getToken()).equals(purchase.getToken()))) {
                purchases.remove(i);
            }
        }
    }
}
