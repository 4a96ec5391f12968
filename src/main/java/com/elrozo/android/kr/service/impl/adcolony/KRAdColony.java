/*
 * Wraps the AdColony SDK as a rewarded-video ad service. initService reads the app id and zone ids
 * from the service parameters and configures the SDK on the main thread with a reward listener.
 * cacheVideoAd requests one interstitial and keeps it once filled, hasVideoAd checks that it is
 * present and unexpired, and createRequestShowVideoAd shows it and registers a pending request.
 * The reward callback later marks every pending AdColony reward-show request done, so initService
 * must run before the other calls.
 */
package com.elrozo.android.kr.service.impl.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceAd;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;

public class KRAdColony implements IKRService, IKRServiceAd {

	private static final String TAG = "services.KRAdColony";

	private Hashtable<String, String> mServiceParams;
	/**
	 * Holds only the most recently filled ad; it is cleared on each cacheVideoAd call and set from
	 * the SDK's fill callback.
	 */
	private AdColonyInterstitial mAdColonyCachedAd = null;
	public boolean mActive = false;

	@Override
	public boolean initService(Hashtable<String, String> serviceParams, Activity activity) {

		mServiceParams = serviceParams;
		final String appId = mServiceParams.get("adcolony_appid");
		final String zoneIds = mServiceParams.get("adcolony_zoneids");

		// Both keys are required; if either is missing, mActive stays false and the SDK is never
		// configured.
		if (appId == null || zoneIds == null)
		{
			Log.e(TAG, "service params missing: adcolony_appid or adcolony_zoneids");
			return false;
		}

		AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
			@Override
			public void onReward(AdColonyReward reward) {

				Log.d(TAG, "AdColonyRewardListener.onReward:" + reward);

				// completes the pending show requests of the same type
				KRRequestsManager.getInstance().markRequestsDoneByType(KRRequest.SRV_ADCOLONY, KRRequest.REQ_TYPE_AD_REWARD_SHOW);
			}
		};

		// Configuration and listener registration are posted to the activity's main looper, so
		// they run after initService has already returned true.
		Handler handler = new Handler(activity.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				AdColony.configure(activity, appId, zoneIds);
				AdColony.setRewardListener(rewardListener);
			}
		});

		mActive = true;

		return true;
	}

	@Override
	public int getServiceStatus() {
		return 1;
	}

	@Override
	public void cacheVideoAd(String zone) {

		AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
			
			@Override
			public void onRequestNotFilled(AdColonyZone zone) {
				Log.d(TAG, "AdColonyInterstitialListener.onRequestNotFilled");
			}

			@Override
			public void onClosed(AdColonyInterstitial interstitial) {
				Log.d(TAG, "AdColonyInterstitialListener.onClosed " + interstitial);
			}

			@Override
			public void onRequestFilled(AdColonyInterstitial interstitial) {

				Log.d(TAG, "AdColonyInterstitialListener.onRequestFilled " + interstitial);
				mAdColonyCachedAd = interstitial;
			}

		};
		// Cleared before the new request so hasVideoAd reports false until the fill callback
		// stores the next ad.
		mAdColonyCachedAd = null;

		// Request an interstitial ad
		if (!AdColony.requestInterstitial(mServiceParams.get("adcolony_zoneids"), listener)) {
			Log.e(TAG, "AdColony.requestInterstitial falied");
		}
	}

	@Override
	public int createRequestShowVideoAd(String zone) {

		if (hasVideoAd(zone) == true) {
			if (mAdColonyCachedAd.show()) {
				// A request is created only after show() succeeds, and its service and type must
				// match those the reward listener marks done.
				return KRRequestsManager.getInstance().createRequest(KRRequest.SRV_ADCOLONY, KRRequest.REQ_TYPE_AD_REWARD_SHOW).mId;
			}
		}

		// Reached when no unexpired ad is cached or show() fails; otherwise the new request's id
		// is returned.
		return -1;
	}

	@Override
	public boolean hasVideoAd(String zone) {
		return (mAdColonyCachedAd != null && mAdColonyCachedAd.isExpired() == false);
	}

	@Override
	public void launchMediationTest() {
	}
}
