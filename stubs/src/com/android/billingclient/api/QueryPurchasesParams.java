/*
 * Stand-in for Play Billing (served only as an Android archive): the product type to query.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String mProductType;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final QueryPurchasesParams mParams = new QueryPurchasesParams();

        public Builder setProductType(String value) { mParams.mProductType = value; return this; }
        public QueryPurchasesParams build() { return mParams; }
    }
}
