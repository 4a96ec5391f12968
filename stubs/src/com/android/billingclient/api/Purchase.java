/*
 * Stand-in for Play Billing (served only as an Android archive): a purchase the store made, as
 * it stood when the store answered. The store makes only purchased ones.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String mProductId;
    private final String mToken;
    private final String mOrderId;
    private final long mTime;
    private final boolean mAcknowledged;

    Purchase(String productId, String token, String orderId, long time, boolean acknowledged) {
        mProductId = productId;
        mToken = token;
        mOrderId = orderId;
        mTime = time;
        mAcknowledged = acknowledged;
    }

    /** This purchase, acknowledged. */
    Purchase acknowledged() { return new Purchase(mProductId, mToken, mOrderId, mTime, true); }

    public List<String> getProducts() { return Collections.singletonList(mProductId); }
    public String getPurchaseToken() { return mToken; }
    public String getOrderId() { return mOrderId; }
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public boolean isAcknowledged() { return mAcknowledged; }

    /** The store's record of this purchase. */
    public String getOriginalJson() {
        return String.format(Locale.ROOT, "{\"orderId\":\"%s\",\"productId\":\"%s\",\"purchaseTime\":%d,"
                + "\"purchaseState\":%d,\"purchaseToken\":\"%s\",\"acknowledged\":%b}",
                mOrderId, mProductId, mTime, getPurchaseState(), mToken, mAcknowledged);
    }
}
