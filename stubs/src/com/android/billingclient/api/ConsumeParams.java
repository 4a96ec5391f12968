/*
 * Stand-in for Play Billing (served only as an Android archive): the purchase token to consume.
 */
package com.android.billingclient.api;

public final class ConsumeParams {
    String mToken;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String value) { mParams.mToken = value; return this; }
        public ConsumeParams build() { return mParams; }
    }
}
