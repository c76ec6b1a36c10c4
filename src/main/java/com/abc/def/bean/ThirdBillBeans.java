/*
 * List holder for saved third-party orders; the list starts empty, so a fresh object never returns
 * null.
 */
package com.abc.def.bean;

import java.util.ArrayList;
import java.util.List;

public class ThirdBillBeans {
    private List<ThirdBillBean> purchases = new ArrayList<>();

    public List<ThirdBillBean> getPurchases() {
        return purchases;
    }

    /**
     * 按平台订单号删除（读回的对象不是同一个实例）
     */
    public void removePurchase(ThirdBillBean bean) {
        // Walks backwards so removing an entry does not shift the entries still to check;
        // String.valueOf turns a null stored ID into the text "null" instead of dereferencing it.
        for (int i = purchases.size() - 1; i >= 0; i--) {
            if (String.valueOf(purchases.get(i).getPfOrderId()).equals(bean.getPfOrderId())) {
                purchases.remove(i);
            }
        }
    }
}
