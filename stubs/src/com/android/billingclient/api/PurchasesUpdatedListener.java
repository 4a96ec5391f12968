/*
 * Stand-in for Play Billing (served only as an Android archive): the end of a purchase flow, on
 * the main looper.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null unless the flow ended OK. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
