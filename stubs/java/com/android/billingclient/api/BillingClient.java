// Stand-in for Google Play Billing, which can't be had here (billing service, not rebuilt).
// A store that answers unpaid: it connects, describes any product asked for, and ends each
// billing flow with USER_CANCELED, unless a test's own call (setPurchaseToMake) sets the
// purchase to make. Owned purchases are listed until consumed. Answers arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static Purchase purchaseToMake;
    private static final List<Purchase> owned = new ArrayList<>();

    /** Test hook: the purchase that the next billing flow makes; null to cancel it. */
    public static void setPurchaseToMake(Purchase purchase) {
        purchaseToMake = purchase;
    }

    /** Test hook: a purchase the user already owns and the app has not consumed. */
    public static void addOwnedPurchase(Purchase purchase) {
        owned.add(purchase);
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // isReady turns true before the setup answer is posted, whereas the real client becomes
        // ready only once its Google Play connection is set up.
        ready = true;
        post(new Runnable() {
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Any product id asked for is described, unlike the real client, which returns only products
     * known to Google Play.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener detailsListener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        post(new Runnable() {
            public void run() {
                detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * The activity and params are ignored and no purchase screen opens, whereas the real client
     * shows Google Play's purchase UI.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = purchaseToMake;
        purchaseToMake = null;
        if (purchase != null) {
            owned.add(purchase);
        }
        post(new Runnable() {
            public void run() {
                if (purchase != null) {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener purchasesListener) {
        final List<Purchase> purchases = new ArrayList<>(owned);
        post(new Runnable() {
            public void run() {
                purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                it.remove();
                code = BillingResponseCode.OK;
                break;
            }
        }
        final BillingResult result = new BillingResult(code, code == BillingResponseCode.OK ? "" : "item not owned");
        post(new Runnable() {
            public void run() {
                consumeListener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }

    /**
     * Answers OK without reading the token, whereas the real client asks Google Play and can
     * return an error.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        post(new Runnable() {
            public void run() {
                ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
