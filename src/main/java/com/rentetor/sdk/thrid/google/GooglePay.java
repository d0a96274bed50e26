/*
 * Drives one Google Play in-app purchase for an SDK order. pay stores the activity, order and
 * callback and opens the billing connection. The steps then run querySkuDetails,
 * queryCachedPurchases and launchBillingFlow, each started from the previous step's async
 * callback. Product details are cached as JSON strings in a map on DDianleSDK, keyed by SDK
 * product id. A completed purchase is sent to the server through PayMgr, whether it was found
 * among owned purchases or reported to purchasesUpdatedListener. When the server answers with
 * result 0, the purchase is consumed and reported to the caller's callback. All toasts go through
 * mHandler so they show on the main thread.
 */
package com.rentetor.sdk.thrid.google;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.bean.OrderInfo;
import com.rentetor.sdk.bean.PayModel;
import com.rentetor.sdk.callback.PayTdCallback;
import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.mgr.PayMgr;
import com.rentetor.sdk.util.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import rx.Subscriber;

public class GooglePay {
    private static final String TAG = "GooglePay";

    /**
     * This single shared instance holds all the state below. A second pay call overwrites the
     * activity, order and callback that async callbacks from the first call will read.
     */
    private static GooglePay mInstance;

    /**
     * The client is built on the first pay call, using that call's activity, and is reused
     * afterwards. startConnection still runs on every pay call.
     */
    private BillingClient mBillingClient = null;
    private PayTdCallback mCallback;
    private Activity mAct;
    private OrderInfo mOrder;

    /**
     * The toast is kept and reused, so a new message replaces the text of the visible toast
     * instead of stacking another one.
     */
    private Toast mToast = null;

    private GooglePay() {
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both passed the outer test from creating two instances.
     */
    public static GooglePay getInstance() {
        if (mInstance == null) {
            synchronized (GooglePay.class) {
                if (mInstance == null) {
                    mInstance = new GooglePay();
                }
            }
        }
        return mInstance;
    }

    /**
     * 发起google支付
     *
     * @param act
     */
    public void pay(Activity act, OrderInfo order, PayTdCallback callback) {
        // These fields are read later by the connection, query and handler callbacks, so they are
        // set before anything asynchronous starts.
        this.mAct = act;
        this.mOrder = order;
        this.mCallback = callback;

        // The listener is attached only at build time. Purchase results for every later pay call
        // therefore also arrive at purchasesUpdatedListener.
        if (null == mBillingClient) {
            mBillingClient = BillingClient.newBuilder(act)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();

        }
        UniuSDkLoger.e(TAG, "startConnection");
        // This arms a one-shot guard: onBillingSetupFinished acts only on the first setup result
        // after this call, so a repeated result does not start the query chain twice.
        ispay = true;
        mBillingClient.startConnection(new BillingClientStateListener() {  //当连接通道启动的时候，调用需要在主线程运行的方法

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (ispay) {
                    ispay = false;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        UniuSDkLoger.e(TAG, "startConnection success");
                        querySkuDetails();
                    } else {
                        showTextToast("start Google Connection fail");
                    }
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only a toast is shown here and no reconnect is attempted. The next pay call's
                // startConnection is what connects again.
                showTextToast("Googleon BillingServiceDisconnected");
            }
        });

    }

    /**
     * querySkuDetails
     * 查询Sku详情
     */
    private void querySkuDetails() {
        // The SKU query runs only when the shared cache is null or empty. Once an earlier call has
        // filled it, the cache is reused as it is.
        if (null == DDianleSDK.getInstance().mSkuDetailMap || DDianleSDK.getInstance().mSkuDetailMap.size() == 0) {
            final Map<String, String> tmap = new HashMap<>();
            UniuSDkLoger.e(TAG, "google querySkuDetails");
            List<String> skuList = new ArrayList<>();

            // The keys of Constant.getgooglePayMap are SDK product ids and its values are Google
            // SKUs. Only the values are sent to Google.
            for (String key : Constant.getgooglePayMap().keySet()) {
                skuList.add(Constant.getgooglePayMap().get(key));
            }
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            UniuSDkLoger.e(TAG, "this.order.getCpOrderId()" + mOrder.getCpOrderId());
            mBillingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            UniuSDkLoger.e(TAG, "onSkuDetailsResponse,responseCode-->" + billingResult.getResponseCode());

                            // On any other response, or a null list, the chain ends here with
                            // neither a toast nor a purchase query.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                UniuSDkLoger.e(TAG, "onSkuDetailsResponse,update Sku details success");

                                for (SkuDetails skd : skuDetailsList) {
                                    UniuSDkLoger.e(TAG, "Get Google SkuList: " + skd.toString());
                                    for (String key : Constant.getgooglePayMap().keySet()) {  //商品id
                                        // 谷歌数据的key
                                        String skuKey = "\"" + Constant.getgooglePayMap().get(key) + "\"";
                                        if (skd.toString().contains(skuKey)) {
                                            String skuDetail = skd.toString();
                                            // Text from the first '{' to the end is kept so that
                                            // launchBillingFlow can pass it to new SkuDetails and
                                            // rebuild the details object.
                                            String value = skuDetail.substring(skuDetail.indexOf("{"), skuDetail.length());
                                            tmap.put(key, value);
                                        }
                                    }
                                }
                                // The map is swapped in whole after the loop. SKUs that Google did
                                // not return are simply absent, and launchBillingFlow shows a
                                // not-found toast for them.
                                DDianleSDK.getInstance().mSkuDetailMap = tmap;
                                UniuSDkLoger.e(TAG, DDianleSDK.getInstance().mSkuDetailMap.size() + ":  赋值后的map");
                                queryCachedPurchases();
                            }
                        }
                    }
            );
        } else {
            UniuSDkLoger.e(TAG, "didnt google querySkuDetails");
            queryCachedPurchases();
        }
    }

    /**
     * One-shot guard shared by pay and its setup listener: pay sets it to true, and the first
     * setup result clears it.
     */
    private boolean ispay = true;

    /**
     * queryCachedPurchases
     * 查询之前购买
     */
    public void queryCachedPurchases() {
        UniuSDkLoger.e(TAG, "queryCachedPurchases");
        // Owned in-app purchases are checked before buying. A null or empty list goes straight to
        // launchBillingFlow.
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (null != list && list.size() > 0) {
                        UniuSDkLoger.e(TAG, "list.size()=" + list.size());

                        for (final Purchase purchase : list) {
                            UniuSDkLoger.e(TAG, "PurchasesResult-->" + purchase.toString());
                            // TODO: 如果有多个商品没有支付成功，是不是需要多个消耗呢？
                            UniuSDkLoger.e(TAG, "getSkus-->" + new Gson().toJson(purchase.getSkus()));

                            ArrayList<String> skus = purchase.getSkus();
                            if(null!= skus && skus.size() > 0){
                               for(String key:skus){
                                   // An owned purchase whose SKU equals the order's Google product
                                   // id counts as already paid. It is posted to mHandler for the
                                   // server call, and no new billing flow starts for that SKU.
                                   if (key.equals(mOrder.getGoogleProductId())) {
                                       Message message = Message.obtain();
                                       message.what = 1;
                                       Bundle bundle = new Bundle();
                                       bundle.putString("sku", key);
                                       // Gson turns the purchase into a string so it can travel in
                                       // the Bundle. handleMessage rebuilds it from that string.
                                       bundle.putString("purchase", new Gson().toJson(purchase));
                                       message.setData(bundle);
                                       mHandler.sendMessage(message);
                                   }else{
                                       // For an owned SKU other than the order's, its price from
                                       // the amount map is put into the localized tip. A purchase
                                       // of the current order is then started for each such SKU.
                                       String tip_times =Constant.getgoogleAmountMap().get(key);  //商品所需支付的金额
                                       String notes = String.format(LanguageBean.getLanguage("google_lost_tip"),tip_times);  //google 补漏提示文案
                                       //发起支付购买订单
                                       launchBillingFlow();
                                       showTextToast(notes);
                                   }

                               }
                            }else {
                                UniuSDkLoger.e(TAG, "Purchase getSkus is null1");
                                // 如果没有补漏的话，继续购买
                                launchBillingFlow();
                            }

                        }
                    } else {
                        UniuSDkLoger.e(TAG, "Purchase.PurchasesResult getPurchasesList is null1");
                        launchBillingFlow();
                    }
                } else {
                    UniuSDkLoger.e(TAG, "queryCachedPurchases fail,responseCode is" + billingResult.getResponseCode());
                    showTextToast("query Google Cached Purchases fail");
                }
            }
        });

    }

    /**
     * 发起购买订单
     *
     */
    private void launchBillingFlow() {
        try {
            // The cache is keyed by SDK product id, not Google SKU. The key exists only if
            // querySkuDetails matched this product's Google SKU.
            if (DDianleSDK.getInstance().mSkuDetailMap.containsKey(mOrder.getProductId())) {
                String key =DDianleSDK.getInstance().mSkuDetailMap.get(mOrder.getProductId()); 
                SkuDetails skd = new SkuDetails(key);
                UniuSDkLoger.e(TAG, "launchBillingFlow-->" + "skd-->" + skd.toString());
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skd)
                        .build();
                // This only opens Google's purchase screen and its response code is only logged.
                // The outcome arrives later in purchasesUpdatedListener.
                BillingResult billingResult = mBillingClient.launchBillingFlow(mAct, purchaseParams);
                UniuSDkLoger.e(TAG, "launchBillingFlow-->" + "responseCode-->" + billingResult.getResponseCode());
            } else {
                showTextToast("Could not find this produc,Please check google service");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * This main-looper handler takes two kinds of message. Kind 1 carries a sku and purchase JSON
     * to send to the server; kind 2 carries toast text. Billing callbacks post here so the UI work
     * runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String sku = msg.getData().getString("sku");  //productid
                String purchaseJson = msg.getData().getString("purchase");
                UniuSDkLoger.e(TAG, "--mHandler-" + purchaseJson);
                Purchase purchase = new Gson().fromJson(purchaseJson, Purchase.class);
                purchasedSuccToServer(purchase, sku);

            } else if (msg.what == 2) {
                String ToastMsg = msg.getData().getString("ToastMsg");
                // The toast is created from the activity current at the first message. Later
                // messages only change its text.
                if (null == mToast) {
                    mToast = Toast.makeText(mAct, ToastMsg, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(ToastMsg);
                }
                mToast.show();

            }
        }


    };

    /**
     * 支付购买结果回调
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            UniuSDkLoger.e(TAG, "onPurchasesUpdated,responseCode-->" + billingResult.getResponseCode()
                    + "-->" + billingResult.getDebugMessage());
            // Only an OK code with a non-null list is processed. Among those purchases, only
            // PURCHASED ones go to the server; PENDING ones are logged and left alone.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && list != null) {  //支付成功
                UniuSDkLoger.e(TAG, "purchases.size()" + list.size());
                for (Purchase purchase : list) {
                     if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        //purchase state: 支付已完成
                        Log.i(TAG, "Purchase success");
                        UniuSDkLoger.e(TAG, "getSkus-->" + new Gson().toJson(purchase.getSkus()));
                        UniuSDkLoger.e(TAG, purchase.toString());

                        ArrayList<String> skus = purchase.getSkus();
                        if(null!= skus && skus.size() > 0){
                            for(String key:skus){
                                // Each SKU is sent separately with the same purchase, so a
                                // purchase with two SKUs makes two server calls.
                                purchasedSuccToServer(purchase,key);
                            }
                        }

                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        //purchase state: 等待支付
                        Log.i(TAG, "Purchase pending,need to check");
                    }

                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {  //支付取消
                // Cancellation and other errors show different localized texts. Neither path calls
                // mCallback.
                String tip_times = LanguageBean.getLanguage("user_cancel");
                showTextToast(tip_times);
            } else {  //出现错误
                String tip_times = LanguageBean.getLanguage("usersys_pay_fail");
                showTextToast(tip_times);
            }

        }

    };

    /**
     * purchasedSuccToServer
     * 购买成功，发送服务器
     * @param purchase
     */
    private void purchasedSuccToServer(final Purchase purchase, String sku) {
        UniuSDkLoger.e(TAG, "purchasedSuccToServer");
        // The loading dialog is hidden in onError and onNext. onCompleted leaves it as it is.
        LoadingDialog.show(mAct);
        PayMgr.getInstance().pay(mAct, purchase, sku,mOrder, new Subscriber<PayModel>() {
            @Override
            public void onCompleted() {
                UniuSDkLoger.e(TAG, "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                UniuSDkLoger.e(TAG, "purchasedSuccToServer-->" + "error-->" + e.getMessage());
                String tip_times = LanguageBean.getLanguage("network_error");
                LoadingDialog.hideLoading();
                showTextToast(tip_times);
            }

            @Override
            public void onNext(PayModel model) {
                UniuSDkLoger.e(TAG, "onNext");
                LoadingDialog.hideLoading();
                UniuSDkLoger.e(TAG, model.toString());
                // Result 0 is the only success. The purchase is then consumed so it no longer
                // shows among owned purchases. The callback gets the Google order id, the order's
                // product, amount and name, the fixed currency USD and the raw purchase JSON.
                if (model.getResult() == 0) {
                    comsumePurchase(purchase);
                    // google 支付成功
                    mCallback.payTdCall(purchase.getOrderId(),mOrder.getProductId(),mOrder.getAmount(), "USD", mOrder.getProductName(), "GooglePay",purchase.getOriginalJson());
                } else {
                    LoadingDialog.hideLoading();
                    showTextToast(model.getMessage());
                }

            }
        });
    }

    /**
     * 消耗商品
     *
     * @param purchase
     */
    private void comsumePurchase(Purchase purchase) {
        // Consumption is keyed only by the purchase token. Its result comes back in
        // consumeResponseListener.
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchase.getPurchaseToken());
        mBillingClient.consumeAsync(consumeParams.build(), consumeResponseListener);
    }

    private ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            UniuSDkLoger.e(TAG, "comsumePurchase:" + billingResult.getResponseCode() + "--" + billingResult.getDebugMessage());
            UniuSDkLoger.e(TAG, "onConsumeResponse-->" + "purchaseToken:" + purchaseToken);
            // The success toast waits for consumption to finish. By then onNext has already called
            // mCallback, whatever this result turns out to be.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                String tip_times = LanguageBean.getLanguage("usersys_pay_succ");
                showTextToast(tip_times);
                UniuSDkLoger.e(TAG, "onConsumeResponse-->" + "purchaseToken:" + purchaseToken);
            } else {
                String tip_times = LanguageBean.getLanguage("usersys_pay_fail");
                showTextToast(tip_times);
            }
        }
    };

    /**
     * Callers on any thread can use this: the text is posted as a kind-2 message and shown by
     * mHandler on the main thread.
     */
    public void showTextToast(String nToastMsg) {
        Message message = Message.obtain();
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("ToastMsg", nToastMsg);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

}
