/*
 * Stand-in for Play Billing (served only as an Android archive): the answer to a product query, on
 * the main looper.
 */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
