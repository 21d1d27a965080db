// Stand-in for Google Play Billing, which can't be had here (billing service, not rebuilt).
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductType() {
        return productType;
    }

    /** Only subscriptions have offers; the store here sells one-time products. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    public static final class SubscriptionOfferDetails {
        public String getOfferToken() {
            return "";
        }
    }
}
