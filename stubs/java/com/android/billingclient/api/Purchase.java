// Stand-in for Google Play Billing, which can't be had here (billing service, not rebuilt).
// A purchase is its original JSON ("orderId", "purchaseToken", "purchaseState": 4 for pending)
// and the store's signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
