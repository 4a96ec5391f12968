/*
 * Stand-in for Play Billing (served only as an Android archive): the connection's state, on the
 * main looper.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
