package com.abc.def.googlepay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.analytics.MhtAnalyticsManager;
import com.abc.def.bean.OrderBean;
import com.abc.def.compon.SDKConstant;
import com.abc.def.listener.RiskCallBack;
import com.abc.def.mhthttp.CallbackListener;
import com.abc.def.mhthttp.MhtHttpUtil;
import com.abc.def.model.GPLocalPurchase;
import com.abc.def.model.Payment;
import com.abc.def.net.HttpCode;
import com.abc.def.utils.AppConfig;
import com.abc.def.utils.LoadingDialogUtil;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GP支付
 */

public class GoogleBillingPay implements BillingClientStateListener {
    /**
     * Application context stored by init, used for the device id, string resources, toasts and
     * local purchase storage.
     */
    public Application mContext;
    private String TAG = GoogleBillingPay.class.getSimpleName();
    /**
     * Cleared by destroy; billingClient is static, so a later instance still sees the client built
     * by the last init call.
     */
    public static GoogleBillingPay mSingleton;
    public static BillingClient billingClient;
    public Payment mPayment;

    /**
     * Set by payGP and payGP5 and read when the purchase result arrives; while true,
     * purchasesUpdatedListener neither consumes nor verifies the returned purchases.
     */
    private boolean mSubscription;
    /**
     * Created in init; the same Runnable instance is started on a new thread after each failed
     * verification request.
     */
    private OrderPollRunnable orderPollRunnable;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static GoogleBillingPay getInstance() {
        if (mSingleton == null) {
            synchronized (GoogleBillingPay.class) {
                if (mSingleton == null) {
                    mSingleton = new GoogleBillingPay();
                }
            }
        }
        return mSingleton;
    }

    /**
     * Builds the client with the purchase listener and pending purchases enabled, then connects
     * and creates the retry poller.
     */
    public void init(Application context) {
        mContext = context;
        //购买回调
        billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        // startConnection returns at once; the setup result is delivered later to
        // onBillingSetupFinished.
        billingClient.startConnection(this);
        orderPollRunnable = new OrderPollRunnable(context);
    }

    //GP购买成功回调
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // OK with a list sends each purchase to handlePurchase unless the current payment is a
            // subscription. USER_CANCELED reports FAILED, and every other case, including OK with
            // a null list, reports the literal code 200 with the same cancel message.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (!mSubscription)
                        handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, "玩家取消支付");
            } else {
                LDSDK.getInstance().getListener().onPay(200, "玩家取消支付");
            }
        }
    };

    public void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                SDKLogger.e("---ResponseCode-----" + billingResult.getResponseCode());
                SDKLogger.e("---purchaseToken-----" + purchaseToken);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    postVerifyPurchase(purchaseToken, purchase.getAccountIdentifiers().getObfuscatedAccountId());
                }
            }
        };
        // consumeAsync returns immediately and the listener runs when Play answers.
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Older SkuDetails path. It queries the payment's product id together with the fixed id "gas"
     * and calls launchBillingFlow once for every detail the store returns.
     */
    public void payGP(Payment payment, Activity activity, boolean subscription) {
        mPayment = payment;
        mSubscription = subscription;
        List<String> skuList = new ArrayList<>();
        skuList.add(payment.getProductId());
        skuList.add("gas");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // A false subscription flag queries INAPP products, and true queries SUBS.
        params.setSkusList(skuList).setType(!subscription ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // A null or empty list covers both an unknown product and a failed query,
                        // since billingResult is not inspected; either way FAILED is reported with
                        // the localized error string.
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            for (SkuDetails item : skuDetailsList) {
                                // The SDK order id is passed as both the account and profile id so
                                // that handlePurchase can read it back and tie the purchase to its
                                // order.
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(item)
                                        .setObfuscatedAccountId(payment.getSdkOrderId())
                                        .setObfuscatedProfileId(payment.getSdkOrderId()).build();
                                billingClient.launchBillingFlow(activity, flowParams);
                            }
                        } else {
                            SDKLogger.e("未查找到相关商品，谷歌计费点或者网络");
                            LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, ResourceHelper.getStringById(activity, "mht_pay_err"));
                        }
                    }
                });
    }

    /**
     * 查询商品详情并拉起支付（普通商品或订阅）
     */
    public void payGP5(Payment payment, Activity activity, boolean subscription) {
        // Kept in fields because the outcome arrives later in purchasesUpdatedListener, which
        // reads mSubscription at that time.
        mPayment = payment;
        mSubscription = subscription;
        // Queries a single product, typed INAPP for one-time items or SUBS for subscriptions.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(payment.getProductId())
                        .setProductType(!subscription ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS)
                        .build()
        );
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // Same handling as payGP: no details, for any reason, reports FAILED
                        // without launching a flow.
                        if (productDetailsList != null && productDetailsList.size() > 0) {
                            for (ProductDetails item : productDetailsList) {
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                        new ArrayList<>();
                                // Each launched flow carries a one-item list built from the
                                // returned detail.
                                productDetailsParamsList.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(item)
                                                .build()
                                );
                                // Account and profile id both carry the SDK order id, read back in
                                // handlePurchase.
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .setObfuscatedAccountId(payment.getSdkOrderId())
                                        .setObfuscatedProfileId(payment.getSdkOrderId())
                                        .build();
                                billingClient.launchBillingFlow(activity, flowParams);
                            }
                        } else {
                            SDKLogger.e("未查找到相关商品，谷歌计费点或者网络");
                            LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, ResourceHelper.getStringById(activity, "mht_pay_err"));
                        }


                    }
                }
        );
    }

    /**
     * Only a failed setup is acted on, by logging its code and debug message.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // 监听连接结果
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("MHT", "连接谷歌失败 code = " + billingResult.getResponseCode() + "| msg = " + billingResult.getDebugMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    private boolean queryPurchases() {
        return false;
    }

    /**
     * 支付逻辑入口，去查询这个包名下有没有未消耗的订单信息
     */
    public void pay(Payment payment, Activity activity) {
        // Entry point. Only INAPP purchases are queried. If any exist, every unacknowledged one is
        // sent to handlePurchase and no new order is created in this call; startBill runs only
        // when the list is null or empty. A list that holds only acknowledged purchases starts
        // neither path.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (list != null && list.size() > 0) {
                    for (Purchase purchase : list) {
                        if (!purchase.isAcknowledged()) {
                            // 判断没有消耗的订单
                            handlePurchase(purchase);
                        }
                    }
                } else {
                    //正常支付前往创建订单
                    startBill(payment, activity);
                }
            }
        });
    }

    /**
     * 开始创建订单
     */
    private void startBill(Payment payment, Activity activity) {
        // The loading dialog is dismissed in both callbacks of the order request.
        LoadingDialogUtil.getInstance().showDialog(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("characterId", payment.getCharacterId());
        params.put("productCode", payment.getProductId());
        params.put("cpParamFirst", payment.getExt1());
        params.put("cpParamSecond", payment.getExt2());
        params.put("deviceId", SDKUtil.getActiveId(mContext));
        params.put("packageCode", SDKConstant.APP_ID);
        params.put("payType", "GOOGLE_PLAY");
        // The backend returns the SDK order id and whether the product is a subscription.
        MhtHttpUtil.sendPostRequest(SDKConstant.GET_ORDER_ID, params, OrderBean.class, new CallbackListener<OrderBean>() {
            @Override
            public void onSucceed(OrderBean response) {
                if (response.getCode() == HttpCode.Success) {
                    // An order id of 0 leaves the payment's existing SDK order id unchanged; an id
                    // such as 1024 is stored as the string "1024".
                    if (response.getData().getOrderId() != 0) {
                        payment.setSdkOrderId(response.getData().getOrderId() + "");
                    }
                    billingClient.isFeatureSupported("fff");
                    // The backend's subscription flag, not the caller's, chooses INAPP or SUBS for
                    // the product query.
                    payGP5(payment, activity, response.getData().isSubscription());
                } else {
                    LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, response.getMessage() + "");
                }
                // Dismissed as soon as payGP5 returns, which happens before the product query
                // completes.
                LoadingDialogUtil.getInstance().dismissDialog();
            }

            @Override
            public void onFailed(int code, String msg) {
                // A transport failure shows a toast and reports FAILED with the HTTP layer's
                // message.
                SDKUtil.showToast(activity, ResourceHelper.getStringById(activity, "mht_network_err"));
                LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, msg);
                LoadingDialogUtil.getInstance().dismissDialog();
            }
        });

    }

    /**
     * 后台检查
     */
    private void postVerifyPurchase(final String purchaseToken, final String orderId) {
        // The purchase is already consumed when this runs. A success code reports SUCCESS with the
        // order id, then sends the currency field, parsed through BigDecimal (for example "4.99"
        // becomes 4.99), to analytics. Because the parse follows the SUCCESS callback, a missing
        // data object or a non-numeric currency leads to a second callback reporting FAILED.
        Map<String, Object> params = new HashMap<>();
        params.put("token", purchaseToken);//购买成功信息token
        params.put("orderId", orderId);//我们自己生成的sdkOrderId
        MhtHttpUtil.sendPostRequest(SDKConstant.NOTIFY, params, String.class, new CallbackListener<String>() {
            @Override
            public void onSucceed(String response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.getInt("code") == HttpCode.Success) {
                        LDSDK.getInstance().getListener().onPay(LDSDKListener.SUCCESS, orderId);//支付成功回调
                        JSONObject data = object.getJSONObject("data");
                        if (data.has("currency")) { //上传埋点数据
                            String currency = data.getString("currency");
                            BigDecimal bigDecimal = new BigDecimal(currency);
                            MhtAnalyticsManager.getInstance().onPayEvent(bigDecimal.doubleValue(), orderId);
                        }
                    } else {
                        // A non-success code reports FAILED with the server's message and keeps
                        // nothing locally for retry.
                        LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, object.getString("message"));
                    }
                } catch (Exception e) {
                    LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, e.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Because the purchase was already consumed, the token and order id are saved
                // locally so the poller can resend them.
                LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, ResourceHelper.getStringById(mContext, "mht_network_err"));
                SDKUtil.showToast(mContext, ResourceHelper.getStringById(mContext, "mht_network_err"));//请求失败，存本地信息：购买token，游戏订单号
                SDKUtil.addPurchase(mContext, new GPLocalPurchase(orderId, purchaseToken));
                // Each failure starts another thread on the same runnable; its synchronized run
                // makes these threads take turns.
                new Thread(orderPollRunnable).start();
            }
        });

    }

    /**
     * Asks the backend about order risk using the app id and the stored session id, which defaults
     * to an empty string. The boolean "data" field goes to onSucceed. A missing or non-boolean
     * field, bad JSON or a transport failure calls onFailed.
     */
    public void checkOrderRisk(Context mContext, RiskCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("packageCode", SDKConstant.APP_ID);
        params.put("sessionId", AppConfig.get(mContext, "sessionId", ""));
        MhtHttpUtil.sendPostRequest(SDKConstant.GET_ORDER_RISK, params, String.class, new CallbackListener<String>() {
            @Override
            public void onSucceed(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    boolean data = object.getBoolean("data");
                    callBack.onSucceed(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                callBack.onFailed();
            }
        });
    }

    /**
     * Only the singleton reference is cleared; the next getInstance needs init again to get a
     * context and a poller.
     */
    public void destroy() {
        mSingleton = null;
    }
}
