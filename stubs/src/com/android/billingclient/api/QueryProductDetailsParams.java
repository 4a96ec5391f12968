/*
 * Stand-in for Play Billing (served only as an Android archive): the products to query.
 */
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> mProducts;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final QueryProductDetailsParams mParams = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> value) { mParams.mProducts = value; return this; }
        /**
         * Returns the builder's one object, which later setters still change; Play Billing builds
         * a new one.
         */
        public QueryProductDetailsParams build() { return mParams; }
    }

    public static final class Product {
        String mId;
        String mType;

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final Product mProduct = new Product();

            public Builder setProductId(String id) { mProduct.mId = id; return this; }
            public Builder setProductType(String type) { mProduct.mType = type; return this; }
            public Product build() { return mProduct; }
        }
    }
}
