/*
 * Wraps a Play Billing client for one activity. The constructor builds the client with the
 * purchases listener, pending one-time purchases and auto reconnection, then starts the
 * connection. The connection callbacks update the connected flag and the last response code, and
 * isReady reads that flag. The query, purchase, acknowledge and consume methods make their client
 * calls at once through executeServiceRequest, without checking readiness, and results come back
 * through the listeners passed in. Acknowledge and consume keep token sets per manager, so a
 * repeat request for a non-test token is answered OK locally.
 */
package com.elrozo.android.kr.service.impl.gpiab;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GPIABManager {
    private static final String TAG = "GPIABManager";

    public interface InitiatePurchaseFlowListener {
        public void onInitiatePurchaseFlowResponse(int resultCode);
    }

    private String mPubkey;
    private final Activity mActivity;
    private BillingClient mClient = null;
    /**
     * This flag becomes true only when setup reports OK, and it goes back to false on disconnect.
     */
    private boolean mIsServiceConnected = false;
    private PurchasesUpdatedListener mListener;
    /**
     * This stays -1 until the first setup callback, then holds the latest setup response code,
     * whether OK or not.
     */
    private int mLastClientResponseCode = -1;
    /**
     * These sets hold tokens already submitted and are created lazily on the first call.
     */
    private Set<String> mTokensToBeAcknowledged;
    private Set<String> mTokensToBeConsumed;


    public GPIABManager(Activity activity, PurchasesUpdatedListener listener) {
        mActivity = activity;
        mListener = listener;

        // The same listener receives all purchase updates, including those from launchBillingFlow.
        mClient = BillingClient.newBuilder(activity).setListener(listener).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).enableAutoServiceReconnection().build();
        Log.d(TAG, "Starting service connection");
        startServiceConnection(null);
    }

    // Runs the request immediately on the calling thread.
    private void executeServiceRequest(Runnable runnable) {
        runnable.run();
    }

    public void acknowledgeAsync(String token, final AcknowledgePurchaseResponseListener listener) {

        // The first call only creates the set, so the duplicate check applies from the second call
        // on. Tokens containing "android.test." are always resent. Example: the first call with
        // token T adds T and sends it, and a second call with T logs and reports OK without
        // contacting the client.
        if (mTokensToBeAcknowledged == null) {
            mTokensToBeAcknowledged = new HashSet<String>();
        } // "android.test.purchased"
        else if (!token.contains("android.test.") && mTokensToBeAcknowledged.contains(token)) {
            Log.i(TAG, "Token was already scheduled to be acknowledged - skipping...");
            // The OK result is delivered synchronously on the calling thread, not by the billing
            // client.
            listener.onAcknowledgePurchaseResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build());
            return;
        }
        // The token is added before the client call and is never removed in this class, so later
        // calls with it are answered locally whatever the first result was.
        mTokensToBeAcknowledged.add(token);
        final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
        executeServiceRequest(new Runnable() {
            public void run() {
                mClient.acknowledgePurchase(params, listener);
            }
        });
    }


    public void consumeAsync(String token, final ConsumeResponseListener listener) {
        //Check if consumeAsync was already called for current purchase
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<String>();
        } // "android.test.purchased"
        else if (!token.contains("android.test.") && mTokensToBeConsumed.contains(token)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            listener.onConsumeResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), token);
            return;
        }
        mTokensToBeConsumed.add(token);
        final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        executeServiceRequest(new Runnable() {
            public void run() {
                mClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    public void destroy() {
        Log.d(TAG, "Destroying the manager.");

        // The connection is ended, and mClient cleared, only when the client reports ready;
        // otherwise mClient is kept as it is.
        if (mClient != null && mClient.isReady()) {
            mClient.endConnection();
            mClient = null;
        }
    }

    public void initiatePurchaseFlow(final ProductDetails productDetails, final InitiatePurchaseFlowListener listener) {
        executeServiceRequest(new Runnable() {
            public void run() {
                Log.d(TAG, "Launching in-app purchase flow");

                List<BillingFlowParams.ProductDetailsParams> productDetailsParams = new ArrayList<>();
                productDetailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParams).build();

                // Launch the billing flow
                BillingResult billingResult = mClient.launchBillingFlow(mActivity, purchaseParams);
                // The listener gets only the launch result code; the purchase outcome itself
                // arrives through the PurchasesUpdatedListener given to the constructor.
                listener.onInitiatePurchaseFlowResponse(billingResult.getResponseCode());
            }
        });
    }

    public boolean isReady() {
        // Both checks are needed: mIsServiceConnected tracks only the setup and disconnect
        // callbacks, while isReady() gives the client's own current state.
        return mIsServiceConnected && (mClient!=null && mClient.isReady());
    }

    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            public void run() {
                mClient.queryProductDetailsAsync(params, listener);
            }
        });
    }

    public void queryPurchasesAsync(final String productType, final PurchasesResponseListener listener) {
        executeServiceRequest(new Runnable() {
            public void run() {
                mClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), listener);
            }
        });
    }

    /**
     * This stores the key and always returns true.
     */
    public boolean setPubkey(String pubKey){
        mPubkey = pubKey;
        return true;
    }

    /**
     * executeOnSuccess runs inside the setup callback, and only when the response code is OK; the
     * constructor passes null.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Client disconnected");
                mIsServiceConnected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Log.d(TAG, "Client connected. Response code: " + responseCode);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // The code is recorded after the OK branch, so it is updated for failed setups as
                // well.
                mLastClientResponseCode = responseCode;
            }
        });
    }

}
