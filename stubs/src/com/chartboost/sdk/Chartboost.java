/* Stand-in for the Chartboost SDK: consent, ignored, and start, answered later on the main looper. */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;

public class Chartboost {
    public static void addDataUseConsent(Context context, Object consent) {
    }

    // Empty credentials fail the start.
    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        StartError error = appId.isEmpty() || appSignature.isEmpty() ? new StartError(StartError.Code.INVALID_CREDENTIALS) : null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onStartCompleted(error));
    }
}
