/*
 * Stand-in for Play Billing (served only as an Android archive): the answer to a purchases query,
 * on the main looper.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
