/*
 * Declares in-app purchase calls of two kinds. The createRequest methods take a product id,
 * comma-free code or nothing and return an int. The getters return cached products, purchases,
 * history or DRM status as strings.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceIAP {
    // Product queries
    int createRequestSyncProducts(String productIds);
    String getCachedProducts();

    int createRequestConsumeProduct(String productId);
    int createRequestAcknowledgeProduct(String productId);
    int createRequestPurchaseProduct(String productId);

    String getCachedPurchases();
    int createRequestQueryPurchases();
    /**
     * Returns a string directly, unlike the int-returning createRequestQueryPurchases above.
     */
    String queryPurchases();

    // purchase history
    String getCachedPurchaseHistory();
    int createRequestQueryPurchaseHistory();

    // DRM
    int createRequestCheckDRM();
    String getDRMStatus();

    // redeem codes
    int createRequestRedeemCode(String code);
    int createRequestShowRedeemDialog();
}
