/*
 * Resends server notifications that failed earlier, working from two locally stored lists: Google
 * Play purchases awaiting verification and third-party platform orders. run makes three passes.
 * Each pass reloads both lists, posts every entry, sleeps three seconds and writes the lists back.
 * Network callbacks remove confirmed entries from the in-memory lists, so an entry leaves storage
 * only if its confirmation lands before a save.
 */
package com.abc.def.googlepay;

import android.content.Context;

import com.abc.def.LDSDK;
import com.abc.def.analytics.MhtAnalyticsManager;
import com.abc.def.bean.ThirdBillBean;
import com.abc.def.bean.ThirdBillBeans;
import com.abc.def.compon.SDKConstant;
import com.abc.def.mhthttp.CallbackListener;
import com.abc.def.mhthttp.MhtHttpUtil;
import com.abc.def.model.GPLocalPurchase;
import com.abc.def.model.GPLocalPurchases;
import com.abc.def.net.HttpCode;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPollRunnable implements Runnable {
    private static final String TAG = "OrderPollRunnable: ";
    private Context mActivity;
    /**
     * The callbacks read these fields when they fire, so a late confirmation removes its entry
     * from whatever list the current pass has loaded.
     */
    private GPLocalPurchases purchases;
    private ThirdBillBeans thirdBillList;

    public OrderPollRunnable(Context mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Synchronized because GoogleBillingPay may start several threads on this one instance; their
     * passes run one after another instead of interleaving loads and saves.
     */
    @Override
    public synchronized void run() {
        // An uncaught exception on this thread hands the runnable to ErrHandler, which starts it
        // again.
        Thread.currentThread().setUncaughtExceptionHandler(new ErrHandler());
        SDKLogger.d("OrderPollRunnable: start...");
        // ++count yields 1, 2, 3, and the loop stops at 3, so there are exactly three passes of
        // about three seconds each.
        int count = 0;
        do {
            purchases = SDKUtil.getPurchaseList(mActivity);
            thirdBillList = SDKUtil.getThirdBillList(mActivity);
            if (purchases != null && purchases.size() != 0) {
                for (int i = purchases.size() - 1; i >= 0; i--) {
                    postVerifyPurchase(purchases.getPurchases().get(i));
                }
            }
            if (thirdBillList != null && thirdBillList.getPurchases().size() > 0) {
                List<ThirdBillBean> purchases = thirdBillList.getPurchases();
                for (int i = 0; i < purchases.size(); i++) {
                    submitThirdOrder(purchases.get(i));
                }
            }

            // The pause gives the requests time to answer before the lists are saved; an interrupt
            // is only printed and the save still happens.
            try {
                Thread.currentThread();
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Saves the lists as trimmed so far; entries whose callbacks have not fired are kept
            // for a later run.
            SDKUtil.setPurchaseList(mActivity, purchases);
            SDKUtil.setThirdBillList(mActivity, thirdBillList);
        } while ((++count) < 3);
    }

    /**
     * The entry is removed only after a success code and, if present, a currency that parses as a
     * number. A non-success code, a transport failure or a parse error keeps it for the next pass.
     */
    private void postVerifyPurchase(GPLocalPurchase localPurchase) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", localPurchase.getToken());//购买成功信息
        params.put("orderId", localPurchase.getSdkOrderId());//我们自己生成的sdkOrderId
        MhtHttpUtil.sendPostRequest(SDKConstant.NOTIFY, params, String.class, new CallbackListener<String>() {
            @Override
            public void onSucceed(String response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.getInt("code") == HttpCode.Success) {
                        JSONObject data = object.getJSONObject("data");
                        if (data.has("currency")) { //上传埋点数据
                            String currency = data.getString("currency");
                            BigDecimal bigDecimal = new BigDecimal(currency);
                            MhtAnalyticsManager.getInstance().onPayEvent(bigDecimal.doubleValue(), localPurchase.getSdkOrderId());
                        }
                        purchases.removePurchase(localPurchase);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });

    }

    /**
     * The entry is removed whenever the response parses as JSON, whatever its code. checkOrder
     * runs only on a success code, and bad JSON or a transport failure keeps the entry.
     */
    private void submitThirdOrder(ThirdBillBean bean) {
        Map<String, Object> params = new HashMap<>();
        params.put("pfOrderId", bean.getPfOrderId());
        params.put("payType", bean.getPayType());
        MhtHttpUtil.sendPostRequest(SDKConstant.NOTIFY_PLATFORM, params, String.class, new CallbackListener<String>() {
            @Override
            public void onSucceed(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == HttpCode.Success) {
                        LDSDK.getInstance().checkOrder(bean.getOrderId());
                    }
                    thirdBillList.removePurchase(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    /**
     * Restarting on a new thread begins a fresh run, with its pass count reset to zero.
     */
    class ErrHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            e.printStackTrace();
            new Thread(OrderPollRunnable.this).start();
        }
    }
}
