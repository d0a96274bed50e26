/*
 * Finds purchases the account still owns and completes them with the server, without starting a
 * new purchase. SupplementPay stores the activity and order and opens a connection, and the first
 * setup result runs queryCachedPurchases. That query maps each owned SKU back to an SDK product id
 * and a numeric amount from Constant and writes both into the caller's order. Each SKU is then
 * posted to mHandler, which restores those values and sends the purchase through PayMgr. A server
 * result of 0 leads to consumption, and toasts go through mHandler to reach the main thread.
 */
package com.rentetor.sdk.thrid.google;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.gson.Gson;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.bean.OrderInfo;
import com.rentetor.sdk.bean.PayModel;
import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.mgr.PayMgr;
import com.rentetor.sdk.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class GoogleSupplementPay {

    /**
     * This uses the same log tag as GooglePay, so logs from both classes appear under one name.
     */
    private static final String TAG = "GooglePay";

    private static GoogleSupplementPay mInstance;

    /**
     * This client is separate from GooglePay's. It is built on the first SupplementPay call with
     * that call's activity and reused afterwards.
     */
    private BillingClient mBillingClient = null;
    private Activity mAct;
    /**
     * This is the caller's own order object. queryCachedPurchases and the handler overwrite its
     * product id and amount.
     */
    private OrderInfo mOrder;

    private Toast mToast = null;

    private GoogleSupplementPay() {
    }

    /**
     * Same double-checked lazy creation as GooglePay.getInstance, guarded by this class's own
     * lock.
     */
    public static GoogleSupplementPay getInstance() {
        if (mInstance == null) {
            synchronized (GoogleSupplementPay.class) {
                if (mInstance == null) {
                    mInstance = new GoogleSupplementPay();
                }
            }
        }
        return mInstance;
    }

    /**
     * google 补单：处理已购买但未消耗的订单
     *
     * @param act
     */
    public void SupplementPay(Activity act, OrderInfo order) {
        this.mAct = act;
        this.mOrder = order;

        // The listener given here only logs, because purchases handled by this class come from the
        // owned-purchases query.
        if (null == mBillingClient) {
            mBillingClient = BillingClient.newBuilder(act)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();

        }
        UniuSDkLoger.e(TAG, "startConnection");
        ispay = true;
        mBillingClient.startConnection(new BillingClientStateListener() {  //当连接通道启动的时候，调用需要在主线程运行的方法

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (ispay) {
                    ispay = false;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        UniuSDkLoger.e(TAG, "startConnection success");
                        queryCachedPurchases();
                    } else {
                        showTextToast("start Google Connection fail");
                    }
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only a toast is shown; reconnection waits for the next SupplementPay call.
                showTextToast("Googleon BillingServiceDisconnected");
            }
        });

    }

    /**
     * 每次调用 SupplementPay 只处理一次连接结果
     */
    private boolean ispay = true;

    /**
     * queryCachedPurchases
     * 查询之前购买
     */
    public void queryCachedPurchases() {
        UniuSDkLoger.e(TAG, "queryCachedPurchases");
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // A failed query, a null list and an empty list all end here without a toast or
                // log.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && null != list && list.size() > 0) {
                    UniuSDkLoger.e(TAG, "list.size()=" + list.size());

                    for (final Purchase purchase : list) {
                        UniuSDkLoger.e(TAG, "PurchasesResult-->" + purchase.toString());
                        // TODO: 如果有多个商品没有支付成功，是不是需要多个消耗呢？
                        UniuSDkLoger.e(TAG, "getSkus-->" + new Gson().toJson(purchase.getSkus()));

                        ArrayList<String> skus = purchase.getSkus();
                        if(null!= skus && skus.size() > 0){
                           for(String key:skus){
                               try {

                                   //遍历，通过拿到的productId来找到对应的productid
                                   for (String productId : Constant.getgooglePayMap().keySet()) {  //商品id
                                       // 谷歌data
                                       String comCommodity = Constant.getgooglePayMap().get(productId);
                                       if (key.equals(comCommodity)){
                                           mOrder.setProductId(productId);
                                           UniuSDkLoger.e(TAG, "getSkus-->" + productId);
                                       }
                                   }

                                   // The amount map is keyed by Google SKU, so the loop looks for
                                   // an exact key match on this SKU.
                                   for (String amountSku : Constant.getgoogleAmountMap().keySet()) {
                                       if (key.equals(amountSku)){
                                           String amountText = Constant.getgoogleAmountMap().get(amountSku);
                                           UniuSDkLoger.e(TAG, "constantamount-->" + amountText);
                                           // Every '.' and '$' is removed and the rest is parsed.
                                           // For example, "$4.99" becomes "499" and then 499. Text
                                           // that does not parse, or overflows an int, throws and
                                           // is caught below.
                                           int amount =Integer.valueOf(amountText.replace(".","").replace("$",""));
                                           mOrder.setAmount(amount+"");
                                           UniuSDkLoger.e(TAG, "getSkus-->" + amount);
                                       }
                                   }

                                   // Every SKU in the purchase is sent with the same purchase.
                                   // The handler runs later, so each message carries the product
                                   // id and amount just set for its SKU.
                                   Message message = Message.obtain();
                                   message.what = 1;
                                   Bundle bundle = new Bundle();
                                   bundle.putString("sku", key);
                                   bundle.putString("productId", mOrder.getProductId());
                                   bundle.putString("amount", mOrder.getAmount());
                                   bundle.putString("purchase", new Gson().toJson(purchase));
                                   message.setData(bundle);
                                   UniuSDkLoger.e(TAG, "mHandler-->");
                                   mHandler.sendMessage(message);

                               }catch (Exception e){
                                   // An exception skips only the current SKU, and no message is
                                   // posted for it. The loop continues with the next SKU and
                                   // purchase.
                                   UniuSDkLoger.e(TAG, "Exception-->");
                                   e.printStackTrace();

                               }

                           }

                        }


                    }
                }
            }
        });

    }


    /**
     * Kind 1 puts that message's productId and amount back into the shared order before the server
     * call. By the time it runs, the query loop may have overwritten them for a later SKU.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String sku = msg.getData().getString("sku");  //productid
                String purchaseJson = msg.getData().getString("purchase");
                UniuSDkLoger.e(TAG, "--mHandler-" + purchaseJson);
                Purchase purchase = new Gson().fromJson(purchaseJson, Purchase.class);
                mOrder.setProductId(msg.getData().getString("productId"));
                mOrder.setAmount(msg.getData().getString("amount"));
                purchasedSuccToServer(purchase, sku);
            } else if (msg.what == 2) {
                String ToastMsg = msg.getData().getString("ToastMsg");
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
    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
        // Nothing is processed here, since this class never opens a billing flow.
        UniuSDkLoger.e(TAG, "onPurchasesUpdated,responseCode-->" + billingResult.getResponseCode()
                + "-->" + billingResult.getDebugMessage());
    };

    /**
     * purchasedSuccToServer
     * 购买成功，发送服务器
     *
     * @param purchase
     */
    private void purchasedSuccToServer(final Purchase purchase, String sku) {
        UniuSDkLoger.e(TAG, "purchasedSuccToServer");
        // The dialog is hidden in onError and onNext, not in onCompleted.
        LoadingDialog.show(mAct);
        PayMgr.getInstance().pay(mAct, purchase, sku, mOrder, new Subscriber<PayModel>() {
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
                // Only result 0 leads to consumption. This class has no payment callback, so the
                // toasts from consumeResponseListener are the only outcome shown.
                if (model.getResult() == 0) {
                    comsumePurchase(purchase);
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
        // Consuming by token removes the purchase from the owned list, so a later SupplementPay
        // call does not send it again.
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchase.getPurchaseToken());
        mBillingClient.consumeAsync(consumeParams.build(), consumeResponseListener);
    }

    private ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            UniuSDkLoger.e(TAG, "comsumePurchase:" + billingResult.getResponseCode() + "--" + billingResult.getDebugMessage());
            UniuSDkLoger.e(TAG, "onConsumeResponse-->" + "purchaseToken:" + purchaseToken);
            // An OK result shows the localized success text. Any other code shows the localized
            // failure text, and the purchase stays owned.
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
     * Toast text is posted as a kind-2 message so it is shown on the main thread whichever thread
     * calls this.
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
