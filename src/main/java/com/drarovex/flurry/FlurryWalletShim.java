/*
 * Passes Flurry wallet currency events to native code on the GL thread. A single static handler
 * serves every currency. addWalletListenerForCurrency registers that handler with FlurryWallet as
 * the observer for one currency key, and it does not depend on initializeShim having run. Each
 * callback logs, then gives ThreadUtils.runOnGlThread a Runnable that calls the matching native
 * method, so native code gets wallet events on that thread rather than the SDK's.
 */
package com.drarovex.flurry;

import android.util.Log;

import com.drarovex.utils.ThreadUtils;
import com.flurry.android.FlurryWallet;
import com.flurry.android.FlurryWalletHandler;
import com.flurry.android.FlurryWalletInfo;
import com.flurry.android.responses.AppCloudError;

public class FlurryWalletShim {
    private static final String TAG = "FlurryWalletShim";

    // So we make sure we don't initialize it multiple times.
    private static FlurryWalletShim shim = null;

    private static FlurryWalletHandler flurryWalletListener = new FlurryWalletHandler() {
        @Override
        public void onError(final AppCloudError error) {
            Log.e(TAG,"error"+error.getErrorMessage()+" error code "+error.getErrorCode());
            // The error object is captured, and its message and code are read inside the Runnable
            // when it runs on the GL thread.
            ThreadUtils.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnError(error.getErrorMessage(), error.getErrorCode());
                }
            });
        }

        @Override
        public void onValueUpdated(final FlurryWalletInfo info) {
            Log.d(TAG,"FlurryWallet WAS UPDATED "+info.getCurrecyKey()+" = "+info.getCurrecyAmount());
            ThreadUtils.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    // The key and amount are read from info when the Runnable runs, not when the
                    // SDK made the callback.
                    nativeOnValueUpdatedCurrencyAmount(info.getCurrecyKey(), info.getCurrecyAmount() );
                }
            });
        }

        @Override
        public void onValueUpdated(final String currencyKey) {
            Log.d(TAG,"FlurryWallet WAS UPDATED "+currencyKey);
            ThreadUtils.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnValueUpdatedCurrency(currencyKey);
                }
            });
        }
    };

    /**
     * Creating the instance registers nothing, because the handler is static and is built when the
     * class is initialized.
     */
    public static void initializeShim() {
        if(shim == null) {
            shim = new FlurryWalletShim();
        }
    }

    public static void addWalletListenerForCurrency(String currency) {
        FlurryWallet.addObserverForCurrecyKey(currency, flurryWalletListener);
    }

    private static native void nativeOnError(String error, int errorCode);
    private static native void nativeOnValueUpdatedCurrencyAmount(String currencyKey, float currencyAmount);
    private static native void nativeOnValueUpdatedCurrency(String currencyKey);
}
