/*
 * Describes one asynchronous service call as a mutable record: the service it targets, the kind of
 * call, a unique id, a pending counter, and an error code with message. The constants supply the
 * codes for the service and type fields and for errors. The constructor is package-private, so
 * only code in this package creates records. Callers then move each record toward completion by
 * lowering the pending count or by recording an error.
 */
package com.elrozo.android.kr.service;

public class KRRequest
{
	/**
	 * Request type codes, passed as the type argument and stored in mType; every value in this
	 * group is distinct.
	 */
	public static final int REQ_TYPE_RC_SYNC 				= 500;
	public static final int REQ_TYPE_PUSH_NOTI_ASK_PERMISSION 	= 520;
	public static final int REQ_TYPE_QUIT 					= 711;
	public static final int REQ_TYPE_SIGNIN 				= 710;
	public static final int REQ_TYPE_HTTPS_REQUEST			= 600;

	public static final int REQ_TYPE_SAVEGAME_LOAD 			= 103;
	public static final int REQ_TYPE_SAVEGAME_PUSH 			= 104;
	public static final int REQ_TYPE_SAVEGAME_DELETE 		= 109;

	public static final int REQ_TYPE_AGERANGE_SYNC			= 880;

	public static final int REQ_TYPE_CMP_SYNC				= 801;
	public static final int REQ_TYPE_CMP_SHOW_FORM			= 802;
	public static final int REQ_TYPE_CMP_SHOW_OPTIONS		= 803;

	public static final int REQ_TYPE_IAP_QUERY_SKUS 		= 110;
	public static final int REQ_TYPE_IAP_PURCHASE_SKU 		= 111;
	public static final int REQ_TYPE_IAP_CONSUME_SKU 		= 112;
	public static final int REQ_TYPE_IAP_QUERY_PURCHASE_HISTORY = 113;
	public static final int REQ_TYPE_IAP_QUERY_PURCHASES 	= 114;
	public static final int REQ_TYPE_IAP_CHECK_DRM 			= 115;
	public static final int REQ_TYPE_IAP_ACK_SKU			= 116;
	public static final int REQ_TYPE_IAP_REDEEM_CODE		= 117;

	public static final int REQ_TYPE_LICENSE_CHECK 			= 700;
	
	public static final int REQ_TYPE_AD_REWARD_SHOW			= 300;

	public static final int REQ_TYPE_AUTH					= 712;

	public static final int REQ_TYPE_CLOUDFILE_PULL			= 901;
	public static final int REQ_TYPE_CLOUDFILE_PUSH			= 902;
	public static final int REQ_TYPE_CLOUDFILE_DELETE		= 903;

	/**
	 * Error codes for setError, often the request type with its last digit dropped
	 * (REQ_TYPE_CLOUDFILE_PULL 901 pairs with REQ_ERR_CLOUDFILE_PULL 91), but not always
	 * (SAVEGAME_LOAD is 103 and 10). Some values equal service ids (50 is also SRV_FIREBASE_RC),
	 * so compare them only against mErrorCode.
	 */
	public static final int REQ_ERR_AD_REWARD_SHOW			= 40;
	public static final int REQ_ERR_AD_REWARD_CLOSED_EARLY	= 41;
			
	public static final int REQ_ERR_CMP_SYNC				= 81;
	public static final int REQ_ERR_CMP_SHOW_FORM			= 82;
	public static final int REQ_ERR_CMP_SHOW_OPTIONS		= 83;
	public static final int REQ_ERR_AGERANGE_SYNC 			= 88;

	public static final int REQ_ERR_RC_SYNC 				= 50;
	public static final int REQ_ERR_PUSH_NOTI_ERROR 		= 52;
	public static final int REQ_ERR_QUIT 					= 72;
	public static final int REQ_ERR_SIGNIN 					= 71;
	public static final int REQ_ERR_SAVEGAME_LOAD 			= 10;
	
	public static final int REQ_ERR_SAVEGAME_READ_SNAPSHOT 	= 11;
	public static final int REQ_ERR_SAVEGAME_CACHE_SLOT 	= 12;
	public static final int REQ_ERR_SAVEGAME_PUSH_SLOT 		= 13;
	public static final int REQ_ERR_SAVEGAME_DELETE_SLOT 	= 14;
	public static final int REQ_ERR_SAVEGAME_DISABLED 		= 19;

	public static final int REQ_ERR_IAP_QUERY_SKUS 			= 24;
	public static final int REQ_ERR_IAP_PURCHASE_LAUNCH 	= 20;
	public static final int REQ_ERR_IAP_PURCHASE_UNKNOWN 	= 21;
	public static final int REQ_ERR_IAP_PURCHASE_PENDING 	= 22;
	public static final int REQ_ERR_IAP_PURCHASES_UPDATE 	= 23;
	public static final int REQ_ERR_IAP_CONSUME_SKU 		= 25;
	public static final int REQ_ERR_IAP_SIGNATURE_CHECK 	= 28;
	public static final int REQ_ERR_IAP_CHECK_DRM 			= 29;
	public static final int REQ_ERR_IAP_QUERY_PURCHASE_HISTORY 	= 26;
	public static final int REQ_ERR_IAP_QUERY_PURCHASES 	= 27;
	public static final int REQ_ERR_IAP_ACK_SKU				= 30;
	public static final int REQ_ERR_IAP_REDEEM_CODE			= 31;
	
	public static final int REQ_ERR_LICENSE_CHECK 			= 70;
	public static final int REQ_ERR_HTTPS 					= 60;

	public static final int REQ_ERR_AUTH					= 73;
	
	public static final int REQ_ERR_CLOUDFILE_PULL			= 91;
	public static final int REQ_ERR_CLOUDFILE_PUSH			= 92;
	public static final int REQ_ERR_CLOUDFILE_DELETE		= 93;

	/**
	 * Service ids stored in mSrv; the values are distinct but not listed in numeric order, so
	 * SRV_YODO1_ADS (13) sits among much larger numbers.
	 */
	public static final int SRV_GPS 		= 1;
	public static final int SRV_GPIAB 		= 2;
	public static final int SRV_GLVL2 		= 3;
	public static final int SRV_GUMP 		= 4;
	public static final int SRV_AGERANGE	= 8;
	public static final int SRV_GPS2		= 9;

	public static final int SRV_CHARTBOOST	= 10;
	public static final int SRV_ADCOLONY	= 11;
	public static final int SRV_ADMOB		= 12;

	public static final int SRV_APPSFLYER	= 21;

	public static final int SRV_E2W			= 31;
	public static final int SRV_E2W_CLOUD	= 32;
	
	public static final int SRV_DEEP_LINKS	= 90;
	public static final int SRV_CRASHLYTICS	= 99;

	public static final int SRV_HTTPS		= 80;
	public static final int SRV_HUAWEI_PMS	= 61;
	public static final int SRV_YODO1_ADS	= 13;
	public static final int SRV_YODO1_SDK	= 71;

	public static final int SRV_FIREBASE_RC	= 50;
	public static final int SRV_FIREBASE_A	= 51;
	public static final int SRV_FIREBASE_M	= 52;
	public static final int SRV_FIREBASE_DL	= 53;
	
	/**
	 * These three are fixed once in the constructor and never change for the life of the request.
	 */
	public final int mSrv;
	public final int mType;
	public final int mId;
	/**
	 * A new request starts with one outstanding step; setDone and setError both drop this to zero.
	 */
	public int mPending = 1;
	/**
	 * Stays 0 until setError stores a code.
	 */
	public int mErrorCode = 0;
	public String mErrorMsg = null;
	public String mExtra;
	
	/**
	 * Shared by every instance, so ids increase across all services and types, not per service.
	 */
	private static int _lastRequestId = 0;
	private static final Object lock = new Object();
	
	KRRequest(int srv, int type)
	{
		// The increment runs under the lock so that two threads constructing at once never receive
		// the same id; the first request gets id 1.
		synchronized( lock ) { mId = ++_lastRequestId; }
		mSrv = srv;
		mType = type;
	}
	
	/**
	 * Has no upper bound, so each extra step the caller expects needs a matching decPending.
	 */
	public void incPending()
	{
		mPending++;
	}
	
	public void decPending()
	{
		mPending--;
		// Clamped so that extra decrements cannot go below zero: from 0, one call gives -1, which
		// is reset to 0.
		if (mPending < 0) mPending = 0;
	}
	
	/**
	 * Stores the value as given, with no clamp, unlike decPending.
	 */
	public void setPending(int i)
	{
		this.mPending = i;
	}
	
	public void setDone()
	{
		mPending = 0;
	}
	
	/**
	 * Clears the pending count too, so an error also finishes the request; msg is stored as
	 * passed, null included.
	 */
	public void setError(int code, String msg)
	{
		mPending = 0;
		mErrorCode = code;
		mErrorMsg = msg;
	}
}
