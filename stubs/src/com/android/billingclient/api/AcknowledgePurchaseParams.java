/*
 * Stand-in for Play Billing (served only as an Android archive): the purchase token to acknowledge.
 */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    String mToken;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String value) { mParams.mToken = value; return this; }
        public AcknowledgePurchaseParams build() { return mParams; }
    }
}
