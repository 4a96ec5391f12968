/*
 * Stand-in for Play Billing (served only as an Android archive): the answer to a consume, on the
 * main looper.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
