/*
 * Stand-in for the Play Billing client (served only as an Android archive). Its store knows the
 * products of billing_products.txt (stubs/data) and keeps the purchases made through it in memory.
 * It answers unpaid: a purchase flow ends cancelled, unless test code has set it to paid. Answers
 * come later, on the main looper; until the connection is set up, they are SERVICE_DISCONNECTED.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** Set by test code alone, through a helper of this package among the tests. */
    static boolean sPaid = false;
    private static final Map<String, ProductDetails> sProducts = new LinkedHashMap<>();
    /** The player's owned purchases, by token. */
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static int sOrders = 0;

    static {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BillingClient.class.getResourceAsStream("/billing_products.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split(";", 5);
                if (!line.startsWith("#") && f.length == 5) {
                    sProducts.put(f[0], new ProductDetails(f[0], f[1], Long.parseLong(f[2]), f[3], f[4]));
                }
            }
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady = false;

    private BillingClient(PurchasesUpdatedListener listener) { mListener = listener; }
    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) { mListener = listener; return this; }
        /**
         * The argument is ignored here. In Play Billing this call turns on pending purchases, and
         * build() fails without it.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }
        /**
         * Does nothing in this stub, whereas Play Billing makes the client reconnect by itself
         * after the connection is lost.
         */
        public Builder enableAutoServiceReconnection() { return this; }
        public BillingClient build() { return new BillingClient(mListener); }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private int connected(int responseCode) {
        return mReady ? responseCode : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    /**
     * Set-up here always succeeds on the next main-looper turn, and onBillingServiceDisconnected
     * is never called. Play Billing can answer with an error or report a lost connection.
     */
    public void startConnection(BillingClientStateListener listener) {
        mMainHandler.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() { mReady = false; }
    public boolean isReady() { return mReady; }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        int code = connected(BillingResponseCode.OK);
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.mProducts) {
            ProductDetails details = sProducts.get(p.mId);
            // Only in-app products from the file are found, so a subscription query finds none
            // here, unlike in Play Billing.
            if (mReady && ProductType.INAPP.equals(p.mType) && details != null) {
                found.add(details);
            }
        }
        mMainHandler.post(() -> listener.onProductDetailsResponse(result(code), new QueryProductDetailsResult(found)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        int code = connected(BillingResponseCode.OK);
        List<Purchase> owned = new ArrayList<>();
        if (mReady && ProductType.INAPP.equals(params.mProductType)) {
            owned.addAll(sOwned.values());
        }
        mMainHandler.post(() -> listener.onQueryPurchasesResponse(result(code), owned));
    }

    /** Only says whether the flow launched; it ends later, in the client's PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) { return result(BillingResponseCode.SERVICE_DISCONNECTED); }
        String productId = params.mProducts.get(0).mDetails.getProductId();
        mMainHandler.post(() -> {
            // No purchase screen is shown and the activity is not used. The flow ends cancelled
            // unless sPaid is set, where Play Billing shows the user its purchase dialog.
            if (!sPaid) {
                mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase p = new Purchase(productId, UUID.randomUUID().toString(), "order." + (++sOrders),
                    System.currentTimeMillis(), false);
            sOwned.put(p.getPurchaseToken(), p);
            mListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(p));
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = mReady && sOwned.remove(params.mToken) != null;
        int code = connected(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mMainHandler.post(() -> listener.onConsumeResponse(result(code), params.mToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase p = mReady ? sOwned.get(params.mToken) : null;
        if (p != null) { sOwned.put(p.getPurchaseToken(), p.acknowledged()); }
        int code = connected(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mMainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(code)));
    }
}
