/*
 * Wraps the User Messaging Platform consent SDK behind the service interfaces. Each asynchronous
 * operation is tracked as a KRRequest whose id is returned at once, and SDK callbacks later mark
 * that request as done or failed. initService must run first: it stores the activity and sets the
 * flag that the status, mode-values, reset and test-device methods check. Test device and debug
 * geography are only held in fields and take effect when the next sync request is built. Showing
 * the consent form needs a synced status, and both form methods hand their SDK call to the main
 * thread.
 */
package com.elrozo.android.kr.service.impl.gump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceCMP;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;

public class KRGump implements IKRService, IKRServiceCMP
{
	private static final String TAG="services.KRGump";
	private boolean inited = false;
	private Hashtable<String,String> mServiceParams;
	
	private Activity mActivity;
	/**
	 * An empty string or 0 means no test override; both fields are read only when
	 * createRequestSyncConsentStatus builds its parameters.
	 */
	private String mTestDevice = "";
	private int mTestGeography = 0;
	
	@Override
	public boolean initService(Hashtable<String,String> serviceParams, Activity activity) 
	{	
		mServiceParams = serviceParams;
		mActivity = activity;
		
		// Always returns true; no SDK call happens here, so the stored activity is first used by
		// later calls.
		inited = true;
		return true;
	}

	@Override
	public int getServiceStatus() 
	{
		// 1 once initService has run, otherwise 0.
		return inited?1:0;
	}

	@Override
	public int createRequestSyncConsentStatus() 
	{				
		// The request is created before the SDK call so its id can be returned immediately; the
		// lambdas capture it and set its outcome later.
		KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GUMP, KRRequest.REQ_TYPE_CMP_SYNC);
		
		ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
		
		// update test info if needed
		if ( !"".equals(mTestDevice) || mTestGeography!=0 )
		{
			ConsentDebugSettings.Builder tdBuilder = new ConsentDebugSettings.Builder(mActivity);
			if ( !"".equals(mTestDevice) )
				tdBuilder.addTestDeviceHashedId(mTestDevice);
			if ( mTestGeography!=0 )
				tdBuilder.setDebugGeography(mTestGeography);
			
			builder.setConsentDebugSettings(tdBuilder.build());
		}
		
		ConsentRequestParameters params = builder.build();	        
		ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(mActivity);
		
		// Success only marks the request done; the refreshed status itself is read afterwards
		// through getConsentStatus.
		consentInfo.requestConsentInfoUpdate(mActivity, params, 
			()->
			{
				Log.d(TAG,"OnConsentInfoUpdateSuccessListener");
				req.setDone();
			}, 
			(FormError e) ->
			{
				String msg = String.format("OnConsentInfoUpdateFailureListener - %s: %s",e.getErrorCode(),e.getMessage());
				Log.w(TAG,msg);
				req.setError(KRRequest.REQ_ERR_CMP_SYNC, String.format("createRequestSyncConsentStatus: error getting consent status %s: %s",e.getErrorCode(),e.getMessage()) );
			}
		);	
		return req.mId;
	}

	@Override
	public int createRequestShowConsentForm() 
	{
		int consentStatus = UserMessagingPlatform.getConsentInformation(mActivity).getConsentStatus();
		// UNKNOWN means no sync has completed, so this returns -1 and creates no request.
		if ( consentStatus == ConsentInformation.ConsentStatus.UNKNOWN )
		{
			Log.d(TAG,"showConsentForm - must call createRequestSyncConsentStatus before calling this method");
			return -1;
		}
		
		// Posting to the main looper makes the form load and show on the UI thread whatever thread
		// calls this method.
		Handler myHandler = new Handler(mActivity.getMainLooper());
		final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GUMP, KRRequest.REQ_TYPE_CMP_SHOW_FORM);
		myHandler.post(new Runnable() 
		{
		    @Override
		    public void run() 
		    {
		    	UserMessagingPlatform.loadAndShowConsentFormIfRequired(mActivity, 
					(FormError loadAndShowError) ->					
					{
						// A null error counts as done, whether a form was shown or none was
						// required.
						if ( loadAndShowError!=null )
						{
							String msg = String.format("createRequestShowConsentForm failed %s: %s",loadAndShowError.getErrorCode(),loadAndShowError.getMessage());
							Log.w(TAG,msg);
							req.setError(KRRequest.REQ_ERR_CMP_SHOW_FORM, msg);
						} 
						else 
						{
							Log.d(TAG,"createRequestShowConsentForm finished");
							req.setDone();
						}
					});
		    }
		});		
		return req.mId;
	}

	@Override
	public int createRequestShowConsentOptions() 
	{
		// Unlike the consent form, no sync check is made first; any failure arrives only through
		// the callback error.
		Handler myHandler = new Handler(mActivity.getMainLooper());
		final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GUMP, KRRequest.REQ_TYPE_CMP_SHOW_OPTIONS);
		myHandler.post(new Runnable() 
		{
		    @Override
		    public void run() 
		    {
		    	UserMessagingPlatform.showPrivacyOptionsForm(mActivity, 
		    		(FormError displayError) ->
		    		{
		    			if ( displayError!=null )
		    			{
		    				// The error object is concatenated directly, so the message uses its
		    				// toString rather than its code and message.
		    				String msg = "createRequestShowConsentOptions failed: " +displayError;
		    				Log.w(TAG,msg);
		    				req.setError(KRRequest.REQ_ERR_CMP_SHOW_OPTIONS, msg);
		    			}
		    			else
		    			{
		    				Log.d(TAG,"createRequestShowConsentOptions success");
		    				req.setDone();
		    			}
		    		});
		    }
		});
		
		return req.mId;
	}

	@Override
	public int getConsentStatus() 
	{
		// Returns -1 before init; otherwise NOT_REQUIRED maps to 1, REQUIRED to 2, OBTAINED to 3,
		// and any other status, such as UNKNOWN, to 0.
		if ( !inited || mActivity==null )
			return -1;
		
		int consentStatus = UserMessagingPlatform.getConsentInformation(mActivity).getConsentStatus();
		if ( consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED )
			return 1;
		if ( consentStatus == ConsentInformation.ConsentStatus.REQUIRED )
			return 2;
		if ( consentStatus == ConsentInformation.ConsentStatus.OBTAINED )
			return 3;
		
		return 0;	
	}

	@Override
	public String getConsentModeValues() 
	{
		if ( !inited || mActivity==null )
			return "";
		
		// Reads this key from the preferences file named after the package with a _preferences
		// suffix; an absent key yields an empty string.
		String prefsKey = "UMP_consentModeValues";
		String prefsName = mActivity.getPackageName() + "_preferences";
		SharedPreferences prefs = mActivity.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);						
		String consentModeValues = prefs.getString(prefsKey, null);
		consentModeValues = consentModeValues==null?"":consentModeValues;
		Log.d(TAG,"getConsentModeValues: " + consentModeValues);
		
		return consentModeValues;	
	}

	@Override
	public void addConsentTestDevice(String deviceID) 
	{
		if ( !inited )
			return;
		
		Log.d(TAG,"adding consent test device " + deviceID);
		// Replaces rather than adds: only one hashed id is held, and it is applied only on the
		// next sync.
		mTestDevice = deviceID;

		Log.w(TAG, "addConsentTestDevice : you must call createRequestSyncConsentStatus() for test info to be applied");
	}

	@Override
	public void resetConsentStatus() 
	{
		if ( !inited )
			return;
		
		Log.d(TAG,"resetting consent information");
		ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(mActivity);
		// After the reset the status reads as unknown, so createRequestShowConsentForm refuses
		// until another sync completes.
		consentInfo.reset();
	}

	@Override
	public void addConsentTestGeography(String geo) 
	{
		// There is no init check here; an unrecognised string leaves the previous value, and the
		// chosen number reaches setDebugGeography on the next sync.
		if ( "disabled".equals(geo) )
			mTestGeography = 0;
		else if ( "eea".equals(geo) )
			mTestGeography = 1;
		else if ( "not_eea".equals(geo) || "other".equals(geo) )
			mTestGeography = 4;
	}	
}
