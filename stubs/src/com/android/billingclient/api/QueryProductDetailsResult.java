/*
 * Stand-in for Play Billing (served only as an Android archive): the products a query found.
 */
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> mFound;

    QueryProductDetailsResult(List<ProductDetails> found) { mFound = found; }
    public List<ProductDetails> getProductDetailsList() { return mFound; }
}
