/*
 * Adapts the Chartboost SDK's rewarded video to the app's service interfaces. initService checks
 * the app id and signature, then posts consent setup and SDK start to the main thread, and the
 * start callback sets mReady. cacheVideoAd needs mReady; it builds a Rewarded ad whose callbacks
 * update mRewardedAd and mAdCached. createRequestShowVideoAd shows the ad only once it is loaded
 * and returns a KRRequestsManager request id. The ad callbacks later mark every request of this
 * service and type done or failed. The needed order is init, then cache, then show, waiting for
 * the matching callbacks between each step.
 */
package com.elrozo.android.kr.service.impl.chartboost;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ExpirationEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.COPPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceAd;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;

public class KRChartboost implements IKRService, IKRServiceAd
{
	private static final String TAG = "services.KRChartboost";

	/**
	 * Kept because the posted runnable reads the consent flags after initService has returned.
	 */
	private Hashtable<String, String> mServiceParams;

	private Activity mActivity;
	
	/**
	 * Written from the SDK start callback, so it stays false until startup succeeds.
	 */
	public boolean mReady = false;
	private Rewarded mRewardedAd = null;
	/**
	 * True only after onAdLoaded reports no error; dismissal, expiry, and load or show failures
	 * reset it.
	 */
	private boolean mAdCached = false;

	@Override
	public boolean initService(Hashtable<String, String> params, Activity activity)
	{
		mActivity = activity;
		mServiceParams = params;
		
		String appId = params.get("chartboost_appid");
		String appSignature = params.get("chartboost_signature");
		// Both keys are required; if either is absent, nothing is posted and the SDK is never
		// started.
		if (appId == null || appSignature == null)
		{
			Log.e(TAG, "service params missing: chartboost_appid or chartboost_signature");
			return false;
		}
		
		// Consent and start run later on the main looper, so the true returned below means only
		// that startup was scheduled, not that it succeeded.
		Handler handler = new Handler(mActivity.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Underage is checked first, so it wins over consent: with both set to "true" the
				// result is non-behavioral, sale opt-out and COPPA true. A missing key compares as
				// not "true".
				if ( "true".equals( mServiceParams.get("underage") ) )
				{
					Chartboost.addDataUseConsent(mActivity.getApplicationContext(), new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL) );
					Chartboost.addDataUseConsent(mActivity.getApplicationContext(), new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE ) );
					Chartboost.addDataUseConsent(mActivity.getApplicationContext(), new COPPA(true) );
				}
				else if ( "true".equals( mServiceParams.get("consent") ) )
				{
					Chartboost.addDataUseConsent(mActivity.getApplicationContext(), new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL) );
					Chartboost.addDataUseConsent(mActivity.getApplicationContext(), new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE ) );
					Chartboost.addDataUseConsent(mActivity.getApplicationContext(), new COPPA(false) );
				}
				else
				{
					// Neither flag set gives the same GDPR and CCPA choices as underage, but with
					// COPPA false.
					Chartboost.addDataUseConsent(mActivity.getApplicationContext(), new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL) );
					Chartboost.addDataUseConsent(mActivity.getApplicationContext(), new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE ) );
					Chartboost.addDataUseConsent(mActivity.getApplicationContext(), new COPPA(false) );
				}

				Chartboost.startWithAppId(
						mActivity.getApplicationContext(),
						appId,
						appSignature,
				   error -> {
					   // A null error is the success signal; any error leaves mReady false, so
					   // cacheVideoAd will keep skipping.
					   if (error == null) 
					   {
						   Log.d(TAG, "Chartboost initialized.");
						   mReady = true;
					   }
					   else 
					   {
						   Log.e(TAG, "Chartboost failed to initialize with error:" + error.getCode().name() );
						   mReady = false;
					   }
				   }
				);
			}
		});
		
		return true;
	}
	
	@Override
	public int getServiceStatus()
	{
		// Always 1, whatever the state of mReady or the cached ad.
		return 1;
	}

	@Override
	public boolean hasVideoAd(String options)
	{
		// Unlike createRequestShowVideoAd, this does not check mReady.
		return mRewardedAd != null && mAdCached == true;
	}

	@Override
	public int createRequestShowVideoAd(String options)
	{
		// Returns -1 if the SDK is not ready or no loaded ad exists; otherwise it returns the new
		// request's id, whose outcome arrives through the callbacks below.
		if ( mReady && mRewardedAd != null && mAdCached == true )
		{
			mRewardedAd.show();
			return KRRequestsManager.getInstance().createRequest(KRRequest.SRV_CHARTBOOST, KRRequest.REQ_TYPE_AD_REWARD_SHOW).mId;
		}
		
		return -1;
	}

	@Override
	public void cacheVideoAd(String options)
	{
		// When skipped, no ad is loaded, so hasVideoAd stays false.
		if ( !mReady ) 
		{
			Log.d(TAG, "Chartboost not ready, skip cache");
			return;
		}
		
		// Reset before loading so that a state left over from an earlier ad does not count for the
		// new object.
		mAdCached = false;
		RewardedCallback rewardedCallback = new RewardedCallback() {
			@Override
			public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
				Log.d(TAG, "Chartboost rewarded - clicked");
			}

			@Override
			public void onAdDismiss(DismissEvent dismissEvent) {
				Log.d(TAG, "Chartboost rewarded - dismissed");

				// Dropping the ad means cacheVideoAd must run again before another show. Any
				// request not finished by onRewardEarned is marked closed early.
				mRewardedAd = null;
				mAdCached = false;

				KRRequestsManager.getInstance().markPendingRequestsErrorByType(KRRequest.SRV_CHARTBOOST, KRRequest.REQ_TYPE_AD_REWARD_SHOW, KRRequest.REQ_ERR_AD_REWARD_CLOSED_EARLY, "Chartboost reward video was closed by the viewer before completion");
			}

			@Override
			public void onAdExpired(ExpirationEvent expirationEvent) {
				Log.d(TAG, "Chartboost rewarded - expired");

				// Expiry clears the ad but touches no request.
				mRewardedAd = null;
				mAdCached = false;
			}

			@Override
			public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
				if (cacheError != null )
				{
					Log.e(TAG, "Chartboost rewarded - loaded error:" + cacheError );
					// Load failed, handle cacheError
					mAdCached = false;
					// The failed Rewarded object is kept, but with mAdCached false both hasVideoAd
					// and show refuse it.
					KRRequestsManager.getInstance().markRequestsErrorByType(KRRequest.SRV_CHARTBOOST, KRRequest.REQ_TYPE_AD_REWARD_SHOW, KRRequest.REQ_ERR_AD_REWARD_SHOW, "Chartboost reward video failed to load " + cacheError);
				}
				else
				{
					Log.d(TAG, "Chartboost rewarded - loaded");
					mAdCached = true;
				}
			}

			@Override
			public void onAdRequestedToShow(ShowEvent showEvent) {
				Log.d(TAG, "Chartboost rewarded - requested to show");
			}

			@Override
			public void onAdShown(ShowEvent showEvent, ShowError showError) {
				if (showError != null)
				{
					// Show action failed, handle showError
					Log.e(TAG, "Chartboost rewarded - shown error:" + showError );
					// A show failure fails every reward-show request of this service.
					mAdCached = false;
					KRRequestsManager.getInstance().markRequestsErrorByType(KRRequest.SRV_CHARTBOOST, KRRequest.REQ_TYPE_AD_REWARD_SHOW, KRRequest.REQ_ERR_AD_REWARD_SHOW, "Chartboost reward video failed to show " + showError);
				} else {
					Log.d(TAG, "Chartboost rewarded - shown");
				}
			}

			@Override
			public void onImpressionRecorded(ImpressionEvent impressionEvent) {
				Log.d(TAG, "Chartboost rewarded - impression event");
			}

			@Override
			public void onRewardEarned(RewardEvent rewardEvent) {
				Log.d(TAG, "Chartboost rewarded - earned");
				// Finishes every reward-show request of this service as successful.
				KRRequestsManager.getInstance().markRequestsDoneByType(KRRequest.SRV_CHARTBOOST, KRRequest.REQ_TYPE_AD_REWARD_SHOW);
			}
		};

		// Replaces any earlier Rewarded object; cache() starts the load, and its result arrives in
		// onAdLoaded.
		mRewardedAd = new Rewarded("default", rewardedCallback, null);
		mRewardedAd.cache();
	}
	
	/**
	 * Has no effect for this service.
	 */
	@Override
	public void launchMediationTest()
	{
	}
}
