// Stand-in for Google Play Billing's Purchase: keeps only the JSON string (so Gson can copy it);
// every getter parses the JSON.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public static class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private String originalJson;

    /**
     * The signature argument is dropped; Play Billing's Purchase keeps it for getSignature().
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
    }

    private JSONObject json() {
        try {
            return new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public String getOrderId() {
        return json().optString("orderId");
    }

    public String getPackageName() {
        return json().optString("packageName");
    }

    public long getPurchaseTime() {
        return json().optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return json().optString("purchaseToken");
    }

    public int getPurchaseState() {
        // Returns the raw JSON value, defaulting to UNSPECIFIED_STATE; Play Billing instead maps
        // the raw pending value 4 to PENDING and any other to PURCHASED.
        return json().optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public ArrayList<String> getSkus() {
        JSONObject json = json();
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                skus.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            skus.add(json.optString("productId"));
        }
        return skus;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
