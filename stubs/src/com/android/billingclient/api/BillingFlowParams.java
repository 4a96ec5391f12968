/*
 * Stand-in for Play Billing (served only as an Android archive): the products a purchase flow buys.
 */
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    List<ProductDetailsParams> mProducts;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> value) {
            mParams.mProducts = value;
            return this;
        }

        /**
         * Builds even with no product list, whereas Play Billing's build throws when no products
         * are given.
         */
        public BillingFlowParams build() { return mParams; }
    }

    public static final class ProductDetailsParams {
        ProductDetails mDetails;

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final ProductDetailsParams mParams = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails details) {
                mParams.mDetails = details;
                return this;
            }

            public ProductDetailsParams build() { return mParams; }
        }
    }
}
