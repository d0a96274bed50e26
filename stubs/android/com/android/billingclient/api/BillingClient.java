// Stand-in for Google Play Billing's BillingClient: plays the Play store on this device, keeping
// paid-and-unconsumed purchases in process-wide state; purchases are cancelled unless a test says paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final Object LOCK = new Object();
    private static final List<Purchase> unconsumed = new ArrayList<>();
    private static final Random random = new Random();
    private static String lastFlowSku;
    private static boolean nextPurchasePaid;

    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static void setNextPurchasePaid(boolean paid) {
        synchronized (LOCK) {
            nextPurchasePaid = paid;
        }
    }

    public static String getLastFlowSku() {
        synchronized (LOCK) {
            return lastFlowSku;
        }
    }

    public static List<Purchase> getUnconsumedPurchases() {
        synchronized (LOCK) {
            return new ArrayList<>(unconsumed);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Setup always succeeds on the next main-looper turn in this stub; the real client connects to
     * the Play service and can report it unavailable.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    /**
     * Every requested SKU gets details with only id, type and title, and no price; the real client
     * asks Play and omits products it does not know.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        if (params.getSkusList() != null) {
            for (String sku : params.getSkusList()) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("productId", sku);
                    json.put("type", params.getSkuType());
                    json.put("title", sku);
                    details.add(new SkuDetails(json.toString()));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        post(() -> responseListener.onSkuDetailsResponse(ok(), details));
    }

    /**
     * skuType is ignored here and all unconsumed purchases come back, unlike the real client,
     * which returns only purchases of that type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> copy = getUnconsumedPurchases();
        post(() -> responseListener.onQueryPurchasesResponse(ok(), copy));
    }

    /**
     * No purchase screen appears here: the flag from setNextPurchasePaid decides the result and is
     * then cleared. A paid purchase carries an empty signature, whereas Play signs real ones.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails() == null ? null : params.getSkuDetails().getSku();
        boolean paid;
        synchronized (LOCK) {
            lastFlowSku = sku;
            paid = nextPurchasePaid;
            nextPurchasePaid = false;
        }
        post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                return;
            }
            Purchase purchase = makePurchase(sku);
            synchronized (LOCK) {
                unconsumed.add(purchase);
            }
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            listener.onPurchasesUpdated(ok(), list);
        });
        return ok();
    }

    private Purchase makePurchase(String sku) {
        StringBuilder digits = new StringBuilder();
        StringBuilder token = new StringBuilder();
        synchronized (LOCK) {
            for (int i = 0; i < 20; i++) {
                digits.append(random.nextInt(10));
            }
            for (int i = 0; i < 32; i++) {
                token.append(Integer.toHexString(random.nextInt(16)));
            }
        }
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + digits);
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("productIds", new JSONArray().put(sku));
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", token.toString());
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        boolean removed = false;
        synchronized (LOCK) {
            for (int i = 0; i < unconsumed.size(); i++) {
                if (unconsumed.get(i).getPurchaseToken().equals(token)) {
                    unconsumed.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        BillingResult result = removed ? ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No unconsumed purchase with token " + token);
        post(() -> responseListener.onConsumeResponse(result, token));
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
