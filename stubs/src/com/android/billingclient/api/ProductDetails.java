/*
 * Stand-in for Play Billing (served only as an Android archive): a one-time product the store
 * knows. The price is formatted in the device's locale.
 */
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;

public final class ProductDetails {
    private final String mId;
    private final String mTitle;
    private final String mDescription;
    private final OneTimePurchaseOfferDetails mOffer = new OneTimePurchaseOfferDetails();

    ProductDetails(String id, String title, long priceMicros, String currencyCode, String description) {
        mId = id;
        mTitle = title;
        mDescription = description;
        mOffer.mPriceMicros = priceMicros;
        mOffer.mCurrencyCode = currencyCode;
    }

    public String getProductId() { return mId; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }
    /**
     * Never null here; Play Billing gives null for a product with no one-time offer, such as a
     * subscription.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return mOffer; }

    public static final class OneTimePurchaseOfferDetails {
        private long mPriceMicros;
        private String mCurrencyCode;

        public String getFormattedPrice() {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(mCurrencyCode));
            return format.format(mPriceMicros / 1000000.0);
        }

        public long getPriceAmountMicros() { return mPriceMicros; }
        public String getPriceCurrencyCode() { return mCurrencyCode; }
    }
}
