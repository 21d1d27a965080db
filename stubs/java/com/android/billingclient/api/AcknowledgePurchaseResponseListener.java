// Stand-in for Google Play Billing, which can't be had here (billing service, not rebuilt).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
