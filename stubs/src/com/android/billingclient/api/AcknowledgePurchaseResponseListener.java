/*
 * Stand-in for Play Billing (served only as an Android archive): the answer to an acknowledge, on
 * the main looper.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
