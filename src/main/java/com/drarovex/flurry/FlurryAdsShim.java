/*
 * Forwards Flurry ad SDK events to native code and asks Flurry for ads. Each FlurryAdsShim owns
 * one listener, and its constructor hands that listener to FlurryAds. initializeShim builds only
 * the first instance and keeps it in the static shim field. Each listener callback logs the ad
 * space at debug level and then calls the matching static native method directly, on the same
 * thread the SDK used. fetchAd is static and works without a shim, but its outcome reaches native
 * code only through a listener that has been registered.
 */
package com.drarovex.flurry;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;

public class FlurryAdsShim {
    private static final String TAG = "FlurryAdsShim";

    // So we make sure we don't initialize it multiple times.
    private static FlurryAdsShim shim = null;

    /**
     * Because this is an instance field, it is set before the constructor body runs, so
     * setAdListener always receives a non-null listener.
     */
    private FlurryAdListener flurryAdListener = new FlurryAdListener(){
        @Override
        public void spaceDidFailToReceiveAd(String adSpace) {
            Log.d(TAG, "spaceDidFailToReceiveAd " + adSpace);
            nativeSpaceDidFailToReceiveAd(adSpace);
        }

        @Override
        public void spaceDidReceiveAd(String adSpace) {
            Log.d(TAG, "spaceDidReceiveAd " + adSpace);
            nativeSpaceDidReceiveAd(adSpace);
        }

        @Override
        public void onAdClosed(String adSpace) {
            Log.d(TAG, "onAdClosed " + adSpace);
            nativeOnAdClosed(adSpace);
        }

        @Override
        public void onAdOpened(String adSpace) {
            Log.d(TAG, "onAdOpened " + adSpace);
            nativeOnAdOpened(adSpace);
        }

        @Override
        public void onApplicationExit(String adSpace) {
            Log.d(TAG, "onApplicationExit " + adSpace);
            nativeOnApplicationExit(adSpace);
        }

        @Override
        public void onRenderFailed(String adSpace) {
            Log.d(TAG, "onRenderFailed " + adSpace);
            nativeOnRenderFailed(adSpace);
        }

        @Override
        public void onVideoCompleted(String adSpace) {
            Log.d(TAG, "onVideoCompleted " + adSpace);
            nativeOnVideoCompleted(adSpace);
        }

        // Answered synchronously: the native return value is the decision handed back to the SDK,
        // so native code must reply within this call.
        @Override
        public boolean shouldDisplayAd(String adSpace, FlurryAdType adType) {
            Log.d(TAG, "shouldDisplayAd " + adSpace);
            return nativeShouldDisplayAd(adSpace,adType);
        }

        @Override
        public void onAdClicked(String adSpace) {
            Log.d(TAG, "onAdClicked " + adSpace);
            nativeOnAdClicked(adSpace);
        }
    };

    public FlurryAdsShim() {
        FlurryAds.setAdListener(flurryAdListener);
    }

    public static void fetchAd(Context context, String adSpace, ViewGroup adView, int adPosition) {
        // FULLSCREEN is the default. adPosition 1 gives BANNER_TOP, 2 gives BANNER_BOTTOM, and any
        // other value, such as 0 or 3, keeps FULLSCREEN.
        FlurryAdSize adSize = FlurryAdSize.FULLSCREEN;
        if (adPosition == 1) {
            adSize = FlurryAdSize.BANNER_TOP;
        } else if (adPosition == 2) {
            adSize = FlurryAdSize.BANNER_BOTTOM;
        }

        FlurryAds.fetchAd(context, adSpace, adView, adSize);
    }

    public static void initializeShim() {
        // Only the first call constructs; later calls leave the existing shim and its listener
        // registration untouched.
        if(shim == null) {
            shim = new FlurryAdsShim();
        }
    }

    private static native void nativeSpaceDidFailToReceiveAd(String adSpace);
    private static native void nativeSpaceDidReceiveAd(String adSpace);
    private static native void nativeOnAdClosed(String adSpace);
    private static native void nativeOnAdOpened(String adSpace);
    private static native void nativeOnApplicationExit(String adSpace);
    private static native void nativeOnRenderFailed(String adSpace);
    private static native void nativeOnVideoCompleted(String adSpace);
    private static native boolean nativeShouldDisplayAd(String adSpace, FlurryAdType adType);
    private static native void nativeOnAdClicked(String adSpace);
}
