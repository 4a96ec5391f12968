/* Stand-in for the AdColony SDK: a filled ad; shown, it grants its reward and closes later, on the main looper. */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener mListener;
    private boolean mShown = false;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        mListener = listener;
    }

    // A shown ad is spent: it counts as expired and shows no more.
    public boolean isExpired() {
        return mShown;
    }

    public boolean show() {
        if (mShown) {
            return false;
        }
        mShown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            AdColony.sRewardListener.onReward(new AdColonyReward());
            mListener.onClosed(this);
        });
        return true;
    }
}
