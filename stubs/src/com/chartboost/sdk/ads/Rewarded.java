/* Stand-in for the Chartboost SDK: a rewarded ad; cache and show answer later, on the main looper. */
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.*;

public class Rewarded {
    private final RewardedCallback mCallback;

    public Rewarded(String location, RewardedCallback callback, Object mediation) {
        mCallback = callback;
    }

    public void cache() {
        new Handler(Looper.getMainLooper()).post(() -> mCallback.onAdLoaded(new CacheEvent(), null));
    }

    // Shown, the ad grants its reward and closes.
    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ShowEvent event = new ShowEvent();
            mCallback.onAdRequestedToShow(event);
            mCallback.onAdShown(event, null);
            mCallback.onImpressionRecorded(new ImpressionEvent());
            mCallback.onRewardEarned(new RewardEvent());
            mCallback.onAdDismiss(new DismissEvent());
        });
    }
}
