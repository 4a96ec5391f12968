/*
 * Stand-in for Play Billing (served only as an Android archive): the outcome of a billing call.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private int mResponseCode;

    public static Builder newBuilder() { return new Builder(); }
    public int getResponseCode() { return mResponseCode; }

    public static final class Builder {
        private final BillingResult mResult = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            mResult.mResponseCode = responseCode;
            return this;
        }

        public BillingResult build() { return mResult; }
    }
}
