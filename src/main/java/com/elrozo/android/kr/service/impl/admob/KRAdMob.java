/*
 * Connects the Google Mobile Ads rewarded video SDK to the KR service interfaces. initService
 * stores the params and activity, then posts SDK setup to the main thread. cacheVideoAd loads an
 * ad into mRewardedAd, and createRequestShowVideoAd registers a request with KRRequestsManager
 * before showing the held ad. SDK callbacks then settle AdMob show requests by type: an earned
 * reward marks them done, while load failure, show failure or dismissal marks them as errors.
 * initService must run first, because the other methods dereference mServiceParams and mActivity;
 * a show needs a completed cacheVideoAd.
 */
package com.elrozo.android.kr.service.impl.admob;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceAd;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;

public class KRAdMob implements IKRService, IKRServiceActivityEvents, IKRServiceAd {
    private static final String TAG = "services.KRAdMob";

    private Hashtable<String, String> mServiceParams;
    /**
     * Becomes true only inside the SDK's initialization callback, so it is still false when
     * initService returns.
     */
    private boolean mActive = false;
    private Activity mActivity;

    /**
     * Holds the ad that is ready to show, or null. onAdLoaded sets it; a new load, a load failure,
     * a show failure, dismissal and an earned reward each clear it.
     */
    private RewardedAd mRewardedAd = null;

    @Override
    public boolean initService(Hashtable<String, String> serviceParams, Activity activity) {
        // Both are kept for cacheVideoAd and createRequestShowVideoAd, which post work to this
        // activity's main looper.
        mServiceParams = serviceParams;
        mActivity = activity;

        // Only admob_unitid is checked; without it initService returns false and posts no SDK
        // setup.
        final String unitId = mServiceParams.get("admob_unitid");
        if (unitId == null) {
            Log.e(TAG, "service params missing: admob_appid, admob_unitid");
            return false;
        }

        // Configuration and initialization run later on the main looper, so the true below only
        // means setup was queued, not that it succeeded.
        new Handler(mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "true" enables these flags; a missing key or any other
                // value leaves the configuration unchanged.
                if ("true".equals(mServiceParams.get("underage"))) {
                    Log.d(TAG, "setting underage request configuration");

                    // toBuilder starts from the current configuration, so other settings are kept
                    // while both child-directed and under-age flags are set to true.
                    MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                            .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                            .build());
                }

                MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.d(TAG, "AdMob Initialization complete:" + initializationStatus.toString());
                        mActive = true;
                    }
                });
            }
        });

        return true;
    }

    @Override
    public void launchMediationTest() {
        new Handler(mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getServiceStatus() {
        // A fixed 1 is returned whatever mActive holds.
        return 1;
    }

    @Override
    public boolean hasVideoAd(String placement) {
        // The placement is ignored; this is true from onAdLoaded until one of the clearing
        // callbacks runs.
        return mRewardedAd != null;
    }

    @Override
    public void cacheVideoAd(String placement) {
        // A missing unit id returns before any load is posted, leaving mRewardedAd and all
        // requests as they were.
        final String unitId = mServiceParams.get("admob_unitid");
        if (unitId == null) {
            Log.e(TAG, "service param admob_unitid missing");
            return;
        }

        new Handler(mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Clearing the old ad first makes hasVideoAd report false while this load is in
                // flight.
                mRewardedAd = null;

                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(mActivity, unitId, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, "AdMob RewardVideoAdListener.onRewardedVideoAdFailedToLoad " + loadAdError);
                        mRewardedAd = null;
                        // A failed load errors every AdMob show request, not one specific
                        // request.
                        KRRequestsManager.getInstance().markRequestsErrorByType(
                                KRRequest.SRV_ADMOB,
                                KRRequest.REQ_TYPE_AD_REWARD_SHOW,
                                KRRequest.REQ_ERR_AD_REWARD_SHOW,
                                "AdMob reward video failed to load: " + loadAdError);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        Log.d(TAG, "AdMob RewardedAdLoadCallback.onAdLoaded:" + rewardedAd);
                        mRewardedAd = rewardedAd;
                        // The content callback is attached when the ad arrives, before any show,
                        // so show failure and dismissal of this ad reach the requests manager.
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "AdMob FullScreenContentCallback.onAdShowedFullScreenContent");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(TAG, "AdMob FullScreenContentCallback.onAdFailedToShowFullScreenContent");
                                mRewardedAd = null;
                                // Unlike a load failure, a show failure only errors AdMob show
                                // requests that are still pending.
                                KRRequestsManager.getInstance().markPendingRequestsErrorByType(
                                        KRRequest.SRV_ADMOB,
                                        KRRequest.REQ_TYPE_AD_REWARD_SHOW,
                                        KRRequest.REQ_ERR_AD_REWARD_SHOW,
                                        "AdMob reward video failed to show: " + adError);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(TAG, "AdMob FullScreenContentCallback.onAdDismissedFullScreenContent");
                                // After dismissal no ad is held, so a further cacheVideoAd is
                                // needed before the next show.
                                mRewardedAd = null;

                                // AdMob requests still pending at dismissal never got their reward
                                KRRequestsManager.getInstance().markPendingRequestsErrorByType(
                                        KRRequest.SRV_ADMOB,
                                        KRRequest.REQ_TYPE_AD_REWARD_SHOW,
                                        KRRequest.REQ_ERR_AD_REWARD_CLOSED_EARLY,
                                        "AdMob reward video was closed by the viewer before completion");
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public int createRequestShowVideoAd(String placement) {
        // Without a loaded ad, -1 is returned and no request is created.
        if (mRewardedAd != null) {
            // The request is created on the calling thread, and its id is returned before the
            // posted show runs. The show uses the ad held now, even if a cacheVideoAd posted
            // before it clears mRewardedAd first.
            final KRRequest req = KRRequestsManager.getInstance().createRequest(
                KRRequest.SRV_ADMOB,
                KRRequest.REQ_TYPE_AD_REWARD_SHOW);

            final RewardedAd rewardedAd = mRewardedAd;
            new Handler(mActivity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The placement is ignored; every show uses the single held ad and attaches a
                    // new reward listener.
                    rewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.d(TAG, "AdMob OnUserEarnedRewardListener.onUserEarnedReward:" + rewardItem);

                            // Marks all pending AdMob show requests done. This runs before
                            // dismissal, so onAdDismissedFullScreenContent then leaves them done.
                            KRRequestsManager.getInstance().markRequestsDoneByType(
                                KRRequest.SRV_ADMOB,
                                KRRequest.REQ_TYPE_AD_REWARD_SHOW);

                            // Clearing here as well means hasVideoAd is false as soon as the
                            // reward is granted, even before dismissal.
                            mRewardedAd = null;
                        }
                    });
                }
            });

            // The caller tracks the outcome through this id, which the reward, failure or
            // dismissal callbacks later settle as done or error.
            return req.mId;
        }
        else {
            return -1;
        }
    }
}
