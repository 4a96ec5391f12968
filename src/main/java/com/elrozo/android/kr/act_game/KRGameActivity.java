package com.elrozo.android.kr.act_game;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.core.os.ConfigurationCompat;

import com.google.android.play.core.assetpacks.AssetLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceActivityEventsExtra;
import com.elrozo.android.kr.service.IKRServiceAd;
import com.elrozo.android.kr.service.IKRServiceAnalytics;
import com.elrozo.android.kr.service.IKRServiceAuth;
import com.elrozo.android.kr.service.IKRServiceCMP;
import com.elrozo.android.kr.service.IKRServiceChannel;
import com.elrozo.android.kr.service.IKRServiceCloudFile;
import com.elrozo.android.kr.service.IKRServiceCrash;
import com.elrozo.android.kr.service.IKRServiceDeepLinks;
import com.elrozo.android.kr.service.IKRServiceDynamicLinks;
import com.elrozo.android.kr.service.IKRServiceGameAssistant;
import com.elrozo.android.kr.service.IKRServiceHttps;
import com.elrozo.android.kr.service.IKRServiceIAP;
import com.elrozo.android.kr.service.IKRServiceLicense;
import com.elrozo.android.kr.service.IKRServicePush;
import com.elrozo.android.kr.service.IKRServiceRemoteConfig;
import com.elrozo.android.kr.service.IKRServiceSavegame;
import com.elrozo.android.kr.service.IKRServiceSignin;
import com.elrozo.android.kr.service.IKRServiceStats;
import com.elrozo.android.kr.service.KRRequestsManager;
import com.save;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TimeZone;

import org.love2d.android.GameActivity;

import loader.hook.ActivityProcessor;

public class KRGameActivity extends GameActivity
{
    /** 
     * Log tag. 
     */ 
    private static final String TAG = "KRGameActivity";
    
    /**
     * Directory containing the OBB expansion files.
     */
    public static final String EXP_PATH = File.separator + "Android" + File.separator + "obb"
			+ File.separator;
    
    /**
     * KRRequestsManager instance.
     */
    private KRRequestsManager mReqMgr;

    /**
     * Services available.
     * Maps service ID -> service object.
     */
    private Hashtable<Integer, IKRService> mServices;
    
    /**
     * Services classes.
     * Maps service ID -> fully qualified class name.
     */
    private HashMap<Integer, String> mServiceClasses;
    
    /**
     * Whether the activity has already been created.
     * False until the activity was [re]created once.
     */
    private boolean mCreated;
    
    /**
     * Params set for services to use during init.
     */
    private Hashtable<String, String> mServiceParams;

    /**
     * Loggerhead info, also reported as crash custom keys.
     */
    private String loggerheadArch = "";
    private String loggerheadId = "";
    private String loggerheadTime = "";
    
    /**
     * The bundle passed to us on creation.
     */
    private Bundle mSavedInstanceState;

    /**
     * Builds the full save file path by appending the file name to the
     * OBB directory.
     *
     * @param filename
     *            file name to append to the path
     *
     * @return absolute path to the save file.
     */
    public static String generateSaveFileName(Context context, String filename)
    {
        return getSaveFilePath(context) + File.separator + filename;
    }

    /**
     * Asks the Google Play api for the location of an asset pack.
     * @param assetPackName The name of the asset pack
     * @param fileInPack A file to search for in the asset pack
     * @return The full path to the asset pack directory, or "" when the file is not there (yet)
     */
    private String getAssetPackPath(String assetPackName, String fileInPack)
    {
        AssetPackManager manager = AssetPackManagerFactory.getInstance(getContext());
        AssetLocation assetLocation = manager.getAssetLocation(assetPackName, fileInPack);
        if (assetLocation == null)
        {
            Log.d(TAG, "asset pack flag file could not be found:" + assetPackName + " " + fileInPack);
            return "";
        }
        return assetLocation.path();
    }

    /**
     * Generates the name used for processing apk expansion files.
     */
    private static String getExpansionAPKFileName(Context c, boolean main, int versionCode)
    {
        return (main ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * Returns a hex string representation of the given data bytes.
     */
    private String getHexStringFromBytes(byte[] data)
    {
        StringBuilder result = new StringBuilder();
		for (byte b : data)
			result.append(String.format("%02x", b));
        return result.toString();
    }

    /**
     * Determines the save file path, which is the app's OBB directory.
     *
     * @return the absolute path to the save files.
     */
	private static String getSaveFilePath(Context context) {
        return context.getObbDir().toString();
    }
    
    /**
     * Retrieves service instance associated to the given ID.
     * 
     * @param serviceId     service ID
     * @return              IKRService instance of that service
     * @throws RuntimeException if service was not initialized
     */
    private IKRService getService (int serviceId)
    {
        IKRService service = mServices.get(serviceId);
        if (service == null)
        {
            // Requesting an uninitialized service (or a non existing one) means
            //  that game has not behaved well, thus the exception is given.
            throw new RuntimeException("Service should be initialized before "
                    + "using it:" + serviceId);
        }
        
        return service;
    }
    
    /**
     * Retrieves service's class object by reflection.
     * 
     * @param serviceId     service ID
     * @return              class of the requested service, null if not known.
     */
    private Class getServiceClass (int serviceId)
    {
        Class serviceClass = null;
        String className = mServiceClasses.get(serviceId);
        if (className != null)
        {
            try
            {
                serviceClass = Class.forName(className);
            }
            catch (ClassNotFoundException notFoundEx)
            {
                Log.e(TAG, "Service class not found for service id:" + serviceId);
            }
        }
        else
        {
            Log.d(TAG, "Service class not configured for service id:"
                    + serviceId);
        }
        
        return serviceClass;
    }
    
    /**
     * Set up known service classes.
     */
    private void initServiceClasses ()
    {
        mServiceClasses = new HashMap<Integer, String>();
        
        mServiceClasses.put(1, "com.elrozo.android.kr.service.impl.gps2.KRGps2");
        mServiceClasses.put(2, "com.elrozo.android.kr.service.impl.gpiab.KRGpiab");
        mServiceClasses.put(3, "com.elrozo.android.kr.service.impl.glvl2.KRGlvl2");
        mServiceClasses.put(4, "com.elrozo.android.kr.service.impl.gump.KRGump");
        
        mServiceClasses.put(10, "com.elrozo.android.kr.service.impl.chartboost.KRChartboost");
        mServiceClasses.put(11, "com.elrozo.android.kr.service.impl.adcolony.KRAdColony");
        mServiceClasses.put(12, "com.elrozo.android.kr.service.impl.admob.KRAdMob");
        mServiceClasses.put(53, "com.elrozo.android.kr.service.impl.firebase_dl.KRFirebaseDynamicLinks");
        mServiceClasses.put(50, "com.elrozo.android.kr.service.impl.firebase_rc.KRFirebaseRemoteConfig");
        mServiceClasses.put(51, "com.elrozo.android.kr.service.impl.firebase_a.KRFirebaseAnalytics");
        mServiceClasses.put(52, "com.elrozo.android.kr.service.impl.firebase_m.KRFirebaseMessaging");
        mServiceClasses.put(99, "com.elrozo.android.kr.service.impl.crashlytics.KRCrashlytics");
        mServiceClasses.put(61, "com.elrozo.android.kr.service.impl.hwpms.KRHwpms");
        
        // https
        mServiceClasses.put(80, "com.elrozo.android.kr.service.impl.https.KRHttps");

        mServiceClasses.put(31, "com.elrozo.android.kr.service.impl.e2w.KRE2WSdk");

        mServiceClasses.put(71, "com.elrozo.android.kr.service.impl.yodo1_sdk.KRYodo1Sdk");

        // Deep Links
        mServiceClasses.put(90, "com.elrozo.android.kr.service.impl.deep_links.KRDeepLinks");

        // Appsflyer
        mServiceClasses.put(21, "com.elrozo.android.kr.service.impl.appsflyer.KRAppsflyer");
    }

    private void setLoggerheadArch(String val)
    {
        loggerheadArch = val;
        setCrashCustomKey("loggerhead_arch", val);
    }

    private void setLoggerheadId(String val)
    {
        loggerheadId = val;
        setCrashCustomKey("loggerhead_id", val);
    }

    private void setLoggerheadTime(long ms)
    {
        loggerheadTime = String.valueOf(ms);
        setCrashCustomKey("loggerhead_time", loggerheadTime);
    }

    /**
     * IKRServiceCMP method
     */
    public  void   addConsentTestDevice          (int serviceId, String id) { ((IKRServiceCMP)getService(serviceId))        .addConsentTestDevice(id); }

    /**
     * IKRServiceCMP method
     */
    public  void   addConsentTestGeography       (int serviceId, String id) { ((IKRServiceCMP)getService(serviceId))        .addConsentTestGeography(id); }

    /**
     * IKRServiceAd method
     */
    public  void   cacheVideoAd                  (int serviceId, String zone) { ((IKRServiceAd)getService(serviceId))               .cacheVideoAd(zone); }

    /**
     * IKRServiceChannel method
     */ 
    public  String checkQuitGameStatus           (int serviceId) { return                           ((IKRServiceChannel)getService(serviceId)).checkQuitGameStatus(); }

    /**
     * IKRServiceCrash method
     */
    public void crashTest() {
        Class serviceClass = getServiceClass(99);
        if (serviceClass != null) {
            try {
                ((IKRServiceCrash)serviceClass.newInstance()).crashTest(this);
            } catch (Exception e) {
                Log.e(TAG, "error creating crash service instance. " + e.toString());
            }
        }
    }

    /**
     * IKRServiceCrash method
     */
    public void crashWithLog(String log) {
        Class serviceClass = getServiceClass(99);
        if (serviceClass != null) {
            try {
                ((IKRServiceCrash)serviceClass.newInstance()).crashWithLog(this, log);
            } catch (Exception e) {
                Log.e(TAG, "error creating crash service instance. " + e.toString());
            }
        }
    }

    /**
     * IKRServiceIAP method
     */
    public  int    createRequestAcknowledgeProduct(int serviceId, String json) { return ((IKRServiceIAP)getService(serviceId)).createRequestAcknowledgeProduct(json); }

    /**
     * IKRServiceIAP method
     */
    public  int    createRequestCheckDRM(int serviceId) { return ((IKRServiceIAP)getService(serviceId)).createRequestCheckDRM(); }

    /**
     * IKRServiceLicense method
     */
    public  int    createRequestCheckLicense     (int serviceId) { return                           ((IKRServiceLicense) getService(serviceId)).createRequestCheckLicense(); }

    /**
     * IKRServiceIAP method
     */
    public  int    createRequestConsumeProduct(int serviceId, String json) { return ((IKRServiceIAP)getService(serviceId)).createRequestConsumeProduct(json); }

    /**
     * IKRServiceCloudFile method
     */
    public  int createRequestDeleteCloudFile     (int serviceId, String fname) { return ((IKRServiceCloudFile) getService(serviceId)).createRequestDeleteCloudFile(fname); }

    /**
     * IKRServiceSavegame method
     */
    public  int    createRequestDeleteSlot       (int serviceId, int slot) { return                           ((IKRServiceSavegame)getService(serviceId)).createRequestDeleteSlot(slot); }

    /**
     * IKRServiceAuth method
     */
    public  int    createRequestDoAuth           (int serviceId) {
        IKRServiceAuth svc = (IKRServiceAuth)getService(serviceId);
        Log.d(TAG, "IKRserviceAuth: " + svc);
        return                           svc.createRequestDoAuth();
    }

    /**
     * IKRServiceSignin method
     */
    public  int    createRequestDoSignIn         (int serviceId) {
        IKRServiceSignin svc = (IKRServiceSignin)getService(serviceId);
        Log.d(TAG, "IKRserviceSignin: " + svc);
        return                           svc.createRequestDoSignIn();
    }

    /**
     * IKRServiceHttps method
     */
    public int createRequestHttps(int serviceId, String url, String method, String headers, String body) { return ((IKRServiceHttps)getService(serviceId)).createRequestHttps(method, url, headers, body); }

    /**
     * IKRServicePush method
     */
    public int    createRequestMessagingAskPermission(int serviceId) { return                           ((IKRServicePush)getService(serviceId)).createRequestMessagingAskPermission(); }

    /**
     * IKRServiceCloudFile method
     */
    public  int createRequestPullCloudFile       (int serviceId, String fname) { return ((IKRServiceCloudFile) getService(serviceId)).createRequestPullCloudFile(fname); }

    /**
     * IKRServiceIAP method
     */
    public  int    createRequestPurchaseProduct(int serviceId, String json) { return ((IKRServiceIAP)getService(serviceId)).createRequestPurchaseProduct(json); }

    /**
     * IKRServiceCloudFile method
     */
    public  int    createRequestPushCloudFile(int serviceId, String name, String content, boolean compress) { return ((IKRServiceCloudFile)getService(serviceId)).createRequestPushCloudFile(name, content, compress); }

    /**
     * IKRServiceSavegame method
     */
    public  int    createRequestPushSlot(int serviceId, int slot, String tag, int version, String data, boolean compress) { return ((IKRServiceSavegame)getService(serviceId)).createRequestPushSlot(slot, tag, version, data, compress); }

    /**
     * IKRServiceIAP method
     */
    public  int    createRequestQueryPurchaseHistory(int serviceId) { return ((IKRServiceIAP)getService(serviceId)).createRequestQueryPurchaseHistory(); }

    /**
     * IKRServiceIAP method
     */
    public  int    createRequestQueryPurchases(int serviceId) { return ((IKRServiceIAP)getService(serviceId)).createRequestQueryPurchases(); }

    /**
     * IKRServiceChannel method
     */
    public  int    createRequestQuitGame         (int serviceId) { return                            ((IKRServiceChannel)getService(serviceId)).createRequestQuitGame(); }

    /**
     * IKRServiceIAP method
     */
    public  int    createRequestRedeemCode(int serviceId, String code) { return ((IKRServiceIAP)getService(serviceId)).createRequestRedeemCode(code); }

    /**
     * IKRServiceCMP method
     */
    public  int    createRequestShowConsentForm  (int serviceId) { return                              ((IKRServiceCMP)getService(serviceId)).createRequestShowConsentForm(); }

    /**
     * IKRServiceCMP method
     */
    public  int    createRequestShowConsentOptions(int serviceId) { return                              ((IKRServiceCMP)getService(serviceId)).createRequestShowConsentOptions(); }

    /**
     * IKRServiceIAP method
     */
    public  int    createRequestShowRedeemDialog(int serviceId) { return ((IKRServiceIAP)getService(serviceId)).createRequestShowRedeemDialog(); }

    /**
     * IKRServiceAd method
     */
    public  int    createRequestShowVideoAd      (int serviceId, String zone) { return  ((IKRServiceAd)getService(serviceId)).createRequestShowVideoAd(zone); }

    /**
     * IKRServiceCMP method
     */
    public  int    createRequestSyncConsentStatus(int serviceId) { return                              ((IKRServiceCMP)getService(serviceId)).createRequestSyncConsentStatus(); }

    /**
     * IKRServiceIAP method
     */
    public  int    createRequestSyncProducts     (int serviceId, String list) {
        if (list == null) {
            Log.e(TAG, "createRequestSyncProducts: list of skus to check is null");
            return -1;
        }
        return                           ((IKRServiceIAP)getService(serviceId)).createRequestSyncProducts(list); }

    /**
     * IKRServiceRemoteConfig method
     */
    public  int    createRequestSyncRemoteConfig         (int serviceId) { return                           ((IKRServiceRemoteConfig) getService(serviceId)).createRequestSyncRemoteConfig(); }

    /**
     * IKRServiceSavegame method
     */
    public  int    createRequestSyncSlots        (int serviceId, int[] invalidate) { return     ((IKRServiceSavegame)getService(serviceId)).createRequestSyncSlots(invalidate); }

    public void debugSetQuitGameStatus(int serviceId, String status) { ((IKRServiceChannel)getService(serviceId)).debugSetQuitGameStatus(status); }

    /**
     * IKRServiceHttps method
     */
    public void deleteHttpsResponse(int serviceId, int resId) { ((IKRServiceHttps)getService(serviceId)).deleteHttpsResponse(resId); }

    /**
     * KRRequestsManager method
     */
    public  void   deleteRequest                 (int id) {        mReqMgr.                                 deleteRequest(id); }

    /**
     * IKRServiceAuth method
     */
    public  void   doDeauth                      (int serviceId) { ((IKRServiceAuth)getService(serviceId))          .doDeauth(); }

    /**
     * IKRServiceSignin method
     */
    public  void   doServiceSignIn               (int serviceId) { ((IKRServiceSignin)getService(serviceId))        .doServiceSignIn(); }

    /**
     * IKRServiceSignin method
     */
    public  void   doServiceSignOut              (int serviceId) { ((IKRServiceSignin)getService(serviceId))        .doServiceSignOut(); }

    /**
     * IKRServiceLicense method
     */
    public void    enforceLicense                (int serviceId) { ((IKRServiceLicense) getService(serviceId)).enforceLicense(); }

    public String getAnalyticsUID(int serviceId) { return ((IKRServiceAnalytics)getService(serviceId)).getAnalyticsUID(); }

    public String getCachedCloudFile(int serviceId, String fname) { return ((IKRServiceCloudFile) getService(serviceId)).getCachedCloudFile(fname); }

    /**
     * IKRServiceIAP method
     */
    public  String getCachedProducts(int serviceId) { return ((IKRServiceIAP)getService(serviceId)).getCachedProducts(); }

    /**
     * IKRServiceIAP method
     */
    public  String getCachedPurchaseHistory(int serviceId) { return ((IKRServiceIAP)getService(serviceId)).getCachedPurchaseHistory(); }

    /**
     * IKRServiceIAP method
     */
    public  String getCachedPurchases(int serviceId) { return ((IKRServiceIAP)getService(serviceId)).getCachedPurchases(); }

    /**
     * IKRServiceSavegame method
     */
    public  String getCachedSlot                 (int serviceId, int slot) { return ((IKRServiceSavegame)getService(serviceId)).getCachedSlot(slot); }

    /**
     * IKRServiceChannel method
     */
    public  String getChannelName                (int serviceId) { return                              ((IKRServiceChannel)getService(serviceId)).getChannelName(); }

    /**
     * IKRServiceChannel method
     */
    public  String getChannelUrl                 (int serviceId, String url) { return                    ((IKRServiceChannel)getService(serviceId)).getChannelUrl(url); }

    /**
     * IKRServiceChannel method
     */
    public  String getChannelUserID              (int serviceId) { return                              ((IKRServiceChannel)getService(serviceId)).getChannelUserID(); }

    public String getCloudIdentity               (int serviceId) { return                              ((IKRServiceSavegame)getService(serviceId)).getCloudIdentity(); }

    /**
     * IKRServiceCMP method
     */
    public  String getConsentModeValues          (int serviceId) { return                              ((IKRServiceCMP)getService(serviceId)).getConsentModeValues(); }

    /**
     * IKRServiceCMP method
     */
    public  int    getConsentStatus              (int serviceId) { return                              ((IKRServiceCMP)getService(serviceId)).getConsentStatus(); }

    /**
     * IKRServiceIAP method
     */
    public  String getDRMStatus(int serviceId) { return ((IKRServiceIAP)getService(serviceId)).getDRMStatus(); }

    /**
     * IKRServiceDeepLinks method
     */
    public String getDeepLink (int serviceId) { return ((IKRServiceDeepLinks)getService(serviceId)).getDeepLink(); }
    /**
     * IKRServiceDeepLinks method
     */
    public int getDeepLinkEpoch (int serviceId) { return ((IKRServiceDeepLinks)getService(serviceId)).getDeepLinkEpoch(); }

    /**
     * IKRServiceDynamicLinks method
     */
    public String getDynamicLink (int serviceId) { return ((IKRServiceDynamicLinks)getService(serviceId)).getDynamicLink(); }

    /**
     * Computes the MD5 of the file with the given path or a blank string on error.
     */
    public String getFileMD5(String path)
    {
		try
		{
			MessageDigest digester = MessageDigest.getInstance("MD5");
			try (FileInputStream is = new FileInputStream(path))
			{
				byte[] buf = new byte[1024];
				while (true)
				{
					int bytesRead = is.read(buf);
					if (bytesRead == -1)
						break;

					digester.update(buf, 0, bytesRead);
				}
			}

			byte[] digest = digester.digest();
			return getHexStringFromBytes(digest);
		}
		catch (Exception ex)
		{
			return "";
		}
	}

    /**
     * Formats a price given in micro units with the given currency code.
     */
    public String getFormattedCurrency (double price, String currencyCode)
    {
        try
        {
            NumberFormat nf = NumberFormat.getCurrencyInstance();
            Currency curr = Currency.getInstance(currencyCode);
            nf.setCurrency(curr);
            return nf.format(price / 1000000.0);
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Error formatting currency for " + currencyCode);
            return null;
        }
    }

    public  int getHttpsResponseCode (int serviceId, int resId) { return ((IKRServiceHttps)getService(serviceId)).getHttpsResponseCode(resId); }

    public  byte[] getHttpsResponseData (int serviceId, int resId) { return ((IKRServiceHttps)getService(serviceId)).getHttpsResponseData(resId); }

    public String getHttpsResponseHeaders (int serviceId, int resId) { return ((IKRServiceHttps)getService(serviceId)).getHttpsResponseHeaders(resId); }

    public  int getLicenseStatus (int serviceId) { return ((IKRServiceLicense) getService(serviceId)).getLicenseStatus(); }

    public String getLicenseData (int serviceId) { return ((IKRServiceLicense) getService(serviceId)).getLicenseData(); }

    public String getLicensePayload (int serviceId) { return ((IKRServiceLicense) getService(serviceId)).getLicensePayload(); }

    /**
     * Returns the loggerhead mode's architecture in use, or blank if off.
     */
    public String getLoggerheadArch()
    {
        return loggerheadArch;
    }

    /**
     * Returns the md5 corresponding to the current arch's assets.
     */
    public String getLoggerheadId()
    {
        return loggerheadId;
    }

    /**
     * Returns the time in ms taken to compute the loggerhead id, or blank if off.
     */
    public String getLoggerheadTime()
    {
        return loggerheadTime;
    }

    /**
     * IKRServicePush method
     */
    public String getMessagingIds(int serviceId) { return                              ((IKRServicePush)getService(serviceId)).getMessagingIds(); }

    /**
     * IKRServicePush method
     */
    public boolean   getMessagingPermissionGranted (int serviceId) { return                              ((IKRServicePush)getService(serviceId)).getMessagingPermissionGranted(); }

    /**
     * IKRServicePush method
     */
    public boolean   getMessagingShouldRequestPermission(int serviceId) { return                              ((IKRServicePush)getService(serviceId)).getMessagingShouldRequestPermission(); }

    /**
     * IKRServicePush method
     */
    public boolean   getMessagingShouldShowRationale(int serviceId) { return                              ((IKRServicePush)getService(serviceId)).getMessagingShouldShowRationale(); }

    /**
     * IKRServicePush method
     */
    public String getMessagingToken(int serviceId) { return                              ((IKRServicePush)getService(serviceId)).getMessagingToken(); }

    public String getRemoteConfigKeys(int serviceId) { return                             ((IKRServiceRemoteConfig)getService(serviceId)).getRemoteConfigKeys(); }

    public String getRemoteConfigString(int serviceId, String key) { return                             ((IKRServiceRemoteConfig)getService(serviceId)).getRemoteConfigString(key); }

    /**
     * KRRequestsManager method
     */
    public  String getRequestErrorMessage        (int id) { return                   mReqMgr.                            getRequestErrorMessage(id); }

    /**
     * KRRequestsManager method
     */
    public  int    getRequestStatus              (int id) { return                   mReqMgr.                                  getRequestStatus(id); }

    /**
     * IKRService method
     */
    public int    getServiceStatus              (int id) { return                   getService(id)                           . getServiceStatus(); }

    public String getStringMD5(String text)
    {
		try
		{
			MessageDigest digester = MessageDigest.getInstance("MD5");

			digester.update(text.getBytes());

			byte[] digest = digester.digest();
			return getHexStringFromBytes(digest);
		}
		catch (Exception ex)
		{
			return "";
		}
	}

    public String getSystemProperty(String propertyName)
    {
    	if (propertyName == null) {
    		return "";
    	}
    	else if (propertyName.equals("API_LEVEL")) {
    		return Integer.toString(android.os.Build.VERSION.SDK_INT);
    	}
    	else if (propertyName.equals("HAS_PERMANENT_MENU_KEY")) {
    		return Boolean.toString(ViewConfiguration.get(this.getApplicationContext()).hasPermanentMenuKey());
    	}
    	else if (propertyName.equals("PHONE_TYPE")) {
    		return Integer.toString(((TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType());
    	}
    	else if (propertyName.equals("DENSITY_DPI"))
    	{
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		return Integer.toString(dm.densityDpi);
    	}
    	else if (propertyName.equals("Y_DPI"))
    	{
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		return Float.toString(dm.ydpi);
    	}
    	else if (propertyName.equals("X_DPI"))
    	{
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		return Float.toString(dm.xdpi);
    	}
    	else if (propertyName.equals("X_PIXELS"))
    	{
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		return Float.toString(dm.widthPixels);
    	}
    	else if (propertyName.equals("Y_PIXELS"))
    	{
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		return Float.toString(dm.heightPixels);
    	}
    	else if (propertyName.equals("DIAGONAL_SIZE_INCHES"))
    	{
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		float xInches = (float) dm.widthPixels / dm.densityDpi;
    		float yInches = (float) dm.heightPixels / dm.densityDpi;
    		return Double.toString(Math.sqrt(xInches * xInches + yInches * yInches));
    	}
    	else if (propertyName.equals("CURRENT_LOCALE"))
    	{
    	    return ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0).toString();
    	}
    	else if (propertyName.equals("SAFE_AREA"))
		{
    		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
			{
				DisplayCutout cutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
				if (cutout != null)
				{
					int safeTop = cutout.getSafeInsetTop();
					int safeLeft = cutout.getSafeInsetLeft();
					int safeBottom = cutout.getSafeInsetBottom();
					int safeRight = cutout.getSafeInsetRight();

					return
							String.valueOf(safeRight) + "," +
							String.valueOf(safeTop) + "," +
							String.valueOf(safeLeft) + "," +
							String.valueOf(safeBottom);
				}
			}
			return "0,0,0,0";
		}
    	else if (propertyName.equals("GMT_OFFSET"))
		{
			double datOffset = TimeZone.getDefault().getRawOffset() / 1000;

			String sign = datOffset >= 0.0 ? "+" : "-";
			int hours = (int) Math.floor(Math.abs(datOffset) / 3600.0);
			int minutes = (int) ((Math.abs(datOffset) - hours * 3600) / 60.0);

			return String.format("GMT%s%02d:%02d", sign, hours, minutes);
		}
    	else if (propertyName.equals("OS_VERSION"))
		{
			return Build.VERSION.RELEASE;
		}
		else if (propertyName.equals("DEVICE_RAM"))
		{
			ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			actManager.getMemoryInfo(memInfo);
			return String.valueOf(Math.floor(memInfo.totalMem / (1024L * 1024L)));
		}
		else if (propertyName.equals("DEVICE_CPU_CORES"))
		{
			int cores = Runtime.getRuntime().availableProcessors();
			return String.valueOf(cores);
		}
		else if (propertyName.equals("DEVICE_MODEL"))
		{
			return (Build.MANUFACTURER + " " + Build.MODEL);
		}
		else if (propertyName.equals("LOGGERHEAD_ID"))
		{
			return getLoggerheadId();
		}
		else if (propertyName.equals("LOGGERHEAD_ARCH"))
		{
			return getLoggerheadArch();
		}
		else if (propertyName.equals("LOGGERHEAD_TIME"))
		{
			return getLoggerheadTime();
		}
		else
    	{
    		return "";
    	}
    }

    /**
     * IKRServiceChannel method.
     */
    public boolean   hasMoreGames                (int serviceId) { return                           ((IKRServiceChannel)getService(serviceId)).hasMoreGames(); }

    /**
     * IKRServiceAd method.
     */
    public boolean   hasVideoAd                  (int serviceId, String zone) { return                   ((IKRServiceAd)getService(serviceId)).hasVideoAd(zone); }

    /**
     * IKRServiceGameAssistant method
     */
    public  void   hideGameAssistant             (int serviceId) { ((IKRServiceGameAssistant)getService(serviceId)).hideGameAssistant(); }

    /**
     * IKRService method
     */
    public boolean  initService               (int serviceId) 
    {
        //if service already inited, skip
        if (mServices.get(serviceId) != null)
        {
            Log.d (TAG, "Service already initialized: " + serviceId);
            return true;
        }
        Class  serviceClass = getServiceClass(serviceId);
        if (serviceClass == null)
        {
            Log.e (TAG, "Error getting class for service: " + serviceId);
            return false;
        }
        IKRService serviceObject = null;
        try
        {
            serviceObject = (IKRService) serviceClass.newInstance();
        }
        catch (Exception instanceException)
        {
            Log.e (TAG, "Error constructing service: " + serviceId);
            return false;
        }
        if (serviceObject instanceof IKRServiceActivityEventsExtra) {
			((IKRServiceActivityEventsExtra) serviceObject).setSavedInstanceState(this.mSavedInstanceState);
		}
        
        if (serviceObject.initService(mServiceParams, this) == false)
        {
            Log.e (TAG, "Error initializing service: " + serviceId);
            return false;
        }
        
        mServices.put(serviceId, serviceObject);
        
        return true;
    }

    /**
     * IKRServiceAuth method
     */
    public  boolean  isAuth                      (int serviceId) { return                              ((IKRServiceAuth)getService(serviceId)).isAuth(); }

    public void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "unable to find market app");
        }
    }
    
    /**
     * IKRServiceAd method.
     */
    public  void   launchMediationTest           (int serviceId) { ((IKRServiceAd) getService(serviceId)).launchMediationTest(); }

    public void logAnalyticsEvent(int serviceId, String event, String paramName, String paramValue) { ((IKRServiceAnalytics)getService(serviceId)).logAnalyticsEvent(event, paramName, paramValue); }

    public void logAnalyticsEventMultiparam(int serviceId, String event, String jsonParams) { ((IKRServiceAnalytics)getService(serviceId)).logAnalyticsEventMultiparam(event, jsonParams); }

    @Override
    protected void  onActivityResult          (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        Log.d (TAG, "onActivityResult req:" + requestCode + " res:" + resultCode);
        
        for (Object o : mServices.values())
        {
            if (o instanceof IKRServiceActivityEvents)
            {
                ((IKRServiceActivityEvents) o).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    @Override
    public void onBackPressed()
    {
        boolean consumed = false;
        for( Object o : mServices.values() ) {
            if( o instanceof IKRServiceActivityEvents ) {
                consumed |= ((IKRServiceActivityEvents)o).onBackPressed();
            }
        }
        
        if( !consumed ) {
            super.onBackPressed();
        }        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfigs) {
    	Log.d (TAG, "onConfigurationChanged()");

    	super.onConfigurationChanged(newConfigs);

    	for (Object o : mServices.values())
    	{
    		if (o instanceof IKRServiceActivityEventsExtra)
    		{
    			((IKRServiceActivityEventsExtra)o).onConfigurationChanged(newConfigs);
    		}
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityProcessor.process(this);
        save.init(this);
        Log.d (TAG, "onCreate()");

        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
                
        mSavedInstanceState = savedInstanceState;
        
        initServiceClasses();
        mServices           = new Hashtable<Integer, IKRService>();
        mServiceParams      = new Hashtable<String, String>();
        mReqMgr             = KRRequestsManager.getInstance();
        mCreated            = true;

        solveGamePath(this.getIntent());
    }

    @Override
    public void onDestroy () {
        for( Object o : mServices.values() ) {
            if( o instanceof IKRServiceActivityEvents ) {
                ((IKRServiceActivityEvents)o).onDestroy();
            }
        }
        
        super.onDestroy();
        System.exit(0);
    }
    
    @Override
    protected void onNewIntent (Intent intent) {
        Log.d (TAG, "onNewIntent() with " + intent);
        
        if( mCreated ) {
            for( Object o : mServices.values() ) {
                if( o instanceof IKRServiceActivityEvents ) {
                    ((IKRServiceActivityEvents)o).onNewIntent(intent);
                }
            }
        }
        else {
            solveGamePath(intent);
            resetNative();
            startNative();
        }
    }
    
    @Override
    public void onPause () {
        super.onPause();
                
        for( Object o : mServices.values() ) {
            if( o instanceof IKRServiceActivityEvents ) {
                ((IKRServiceActivityEvents)o).onPause();
            }
        }
    }
    
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Object o : mServices.values()) {
            if (o instanceof IKRServiceActivityEventsExtra) {
                ((IKRServiceActivityEventsExtra)o)
                        .onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    
    @Override
    public void onRestart () {
        super.onRestart();
                
        for( Object o : mServices.values() ) {
            if( o instanceof IKRServiceActivityEventsExtra ) {
                ((IKRServiceActivityEventsExtra)o).onRestart();
            }
        }
    }
    
    @Override
    public void onResume () {
        super.onResume();
                
        for( Object o : mServices.values() ) {
            if( o instanceof IKRServiceActivityEvents ) {
                ((IKRServiceActivityEvents)o).onResume();
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for( Object o : mServices.values() ) {
            if( o instanceof IKRServiceActivityEventsExtra ) {
                ((IKRServiceActivityEventsExtra)o).onSaveInstanceState(outState, null);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        Log.d (TAG, "onSaveInstanceState()");
        super.onSaveInstanceState(outState, outPersistentState);
        for( Object o : mServices.values() ) {
            if( o instanceof IKRServiceActivityEventsExtra ) {
                ((IKRServiceActivityEventsExtra)o).onSaveInstanceState(outState, outPersistentState);
            }
        }
    }
    
    @Override
    public void onStart () {
        super.onStart();

        for (Object o : mServices.values()) {
            if (o instanceof IKRServiceActivityEvents) {
                ((IKRServiceActivityEvents) o).onStart();
            }
        }
    }

    @Override
    public void onStop () {
        super.onStop();

        for (Object o : mServices.values()) {
            if (o instanceof IKRServiceActivityEvents) {
                ((IKRServiceActivityEvents) o).onStop();
            }
        }
    }

    /**
     * IKRServiceChannel method
     */
    public  void   openChannelUrl                (int serviceId, String url) { ((IKRServiceChannel)getService(serviceId)).openChannelUrl(url); }

    /**
     * IKRServiceIAP method
     */
    public  String queryPurchases(int serviceId) { return ((IKRServiceIAP)getService(serviceId)).queryPurchases(); }

    /**
     * IKRServiceCMP method.
     */
    public  void   resetConsentStatus            (int serviceId) { ((IKRServiceCMP)getService(serviceId)).resetConsentStatus(); }

    /**
     * IKRServiceAnalytics method
     */
    public void setAnalyticsConsent(int serviceId, boolean hasConsent, String consentMode) { ((IKRServiceAnalytics)getService(serviceId)).setAnalyticsConsent(hasConsent, consentMode); }

    /**
     * IKRServiceCrash method
     */
    public void setCrashCollection(boolean enabled) {
        Class serviceClass = getServiceClass(99);
        if (serviceClass != null) {
            try {
                ((IKRServiceCrash)serviceClass.newInstance()).setCrashCollection(enabled);
            } catch (Exception e) {
                Log.e(TAG, "error creating crash service instance. " + e.toString());
            }
        }
    }

    /**
     * IKRServiceCrash method
     */
    public void setCrashCustomKey(String key, String value) {
        Class serviceClass = getServiceClass(99);
        if (serviceClass != null) {
            try {
                ((IKRServiceCrash)serviceClass.newInstance()).setCrashCustomKey(key, value);
            } catch (Exception e) {
                Log.e(TAG, "error creating crash service instance. " + e.toString());
            }
        }
    }

    /**
     * Sets a param for services to use during init.
     */
    public void setServiceParam(String name, String value)
    {
        Log.d (TAG, "Set service param:" + name + " = " + value);
        
        mServiceParams.put(name, value);
    }    

    public boolean shouldHideQuitPrompt(int serviceId) { return ((IKRServiceChannel)getService(serviceId)).shouldHideQuitPrompt(); }

    /**
     * IKRServiceStats method
     */
    public void showAchievements(int serviceId) { ((IKRServiceStats)getService(serviceId)).showAchievements(this); }
    
    public void showGameAssistant (int serviceId) { ((IKRServiceGameAssistant)getService(serviceId)).showGameAssistant(); }

    /**
     * IKRServiceStats method
     */
    public void showLeaderboard(int serviceId, String catId) {        ((IKRServiceStats)getService(serviceId)).showLeaderboard(this, catId); }

    /**
     * IKRServiceChannel method
     */
    public  void   showMoreGames             (int serviceId) { ((IKRServiceChannel)getService(serviceId)).showMoreGames(); }

	/**
     * Obtains the game path to be used.
     *
     * Will check the following options in order:
	 * <p/>
	 * - Intent opening file
	 * - Asset Packs specified in the manifest
     * - OBB specified in the manifest
     * - game.love contained in assets
     * - lovegame folder in the app's external files dir, or in external storage up to API 28
     */
    protected void  solveGamePath (Intent intent)
    {
        String      assetPack, gc32Pack, gc64Pack;
        int         versionCode;
        boolean     obbProvided, loggerheadActive;

        assetPack = gc32Pack = gc64Pack = null; 
        versionCode = 0; 
        obbProvided = false;
        loggerheadActive = false;

        // Read meta data
        try
        {
            ApplicationInfo      appI = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle               meta = appI.metaData;
            
            if( meta.containsKey("asset_pack"       ) ) assetPack        = meta.getString ("asset_pack"       );
            if( meta.containsKey("gc32_pack"        ) ) gc32Pack         = meta.getString ("gc32_pack"        );
            if( meta.containsKey("gc64_pack"        ) ) gc64Pack         = meta.getString ("gc64_pack"        );
            if( meta.containsKey("version_code"     ) ) versionCode      = meta.getInt    ("version_code"     );
            if( meta.containsKey("obb_provided"     ) ) obbProvided      = meta.getBoolean("obb_provided"     );
            if( meta.containsKey("loggerhead_active") ) loggerheadActive = meta.getBoolean("loggerhead_active");
        }
        catch (PackageManager.NameNotFoundException nnfe) { Log.e(TAG, "Failed to load meta-data, NameNotFound: " + nnfe.getMessage()); }
        catch (NullPointerException            npe) { Log.e(TAG, "Failed to load meta-data, NullPointer: " + npe .getMessage()); }

        // Check if an intent opened the app with a path
        Uri uri = intent.getData();
        if( uri != null && uri.getScheme().equals("file") ) {
            Log.d( TAG, "Received intent with path: " + uri.getPath() );
            gamePath = uri.getPath();
        }
        else if( assetPack != null ) {
			String abiArchKey = android.os.Build.SUPPORTED_ABIS[0];

			StringBuffer pandoraPathBuffer = new StringBuffer();
            StringBuffer jointPathBuffer = new StringBuffer();
            String gc32Path = "";
            String gc64Path = "";
            String jointPath = "";

            jointPath = getAssetPackPath(assetPack, "all-phone/shaders/p_none.c");
            jointPathBuffer.append(jointPath);
            jointPathBuffer.append(":/joint_apk:/assets");

            pandoraPathBuffer.append(jointPath);
            pandoraPathBuffer.append(":/_assets:/assets");

			if( abiArchKey.contains("64") && gc64Pack != null ) {
                Log.d( TAG, "using gc64 asset pack" );
				gc64Path = getAssetPackPath(gc64Pack, "gc64/main.lua");
				pandoraPathBuffer.append(";");
				pandoraPathBuffer.append(gc64Path);
				pandoraPathBuffer.append(":/:/assets/gc64");

                if (loggerheadActive) {
                    long startTimeMs = System.currentTimeMillis();
                    this.setLoggerheadArch("64");
                    this.setLoggerheadId(getFileMD5(gc64Path));
                    this.setLoggerheadTime(System.currentTimeMillis() - startTimeMs);
                }
            }
            else if( gc32Pack != null ) {
                Log.d(TAG, "using gc32 asset pack");
                gc32Path = getAssetPackPath(gc32Pack, "gc32/main.lua");
                pandoraPathBuffer.append(";");
                pandoraPathBuffer.append(gc32Path);
                pandoraPathBuffer.append(":/:/assets/gc32");

                if (loggerheadActive) {
                    long startTimeMs = System.currentTimeMillis();
                    this.setLoggerheadArch("32");
                    this.setLoggerheadId(getFileMD5(gc32Path));
                    this.setLoggerheadTime(System.currentTimeMillis() - startTimeMs);
                }
            }

            if ((!gc32Path.equals("") && gc32Path.equals(jointPath)) ||
                    (!gc64Path.equals("") && gc64Path.equals(jointPath))) {
                // single apk build, mount under /joint_apk
                Log.d(TAG, "mounting single apk under /joint_apk");

                gamePath = jointPathBuffer.toString();
            } else {
                gamePath = pandoraPathBuffer.toString();
            }

            Log.d(TAG, "using asset packs specified in manifest: " + gamePath);
        }
        else if( obbProvided && versionCode != 0 ) {
            // When using an APK expansion use its absolute path (e.g.: main.43.com.pckage.name.obb).
            gamePath = generateSaveFileName(this, getExpansionAPKFileName(this, true, versionCode));

            Log.d(TAG, "using obb file specified in manifest:"+gamePath);
        }
        else {
            String assets[] = null;
            boolean hasGame = false;

            try {
                assets = getAssets().list("");
                hasGame = Arrays.asList(assets).contains("game.love");
            } catch (Exception ioe) {
                Log.d(TAG, "could not list application assets:" + ioe.getMessage());
            }

            if (hasGame) {
                // check for game.love in assets, copied to the cache dir

                String newCacheFile = (versionCode != 0) ? String.valueOf(versionCode) : "game";
                String newGamepath = getCacheDir().getPath() + "/" + newCacheFile + ".love";

                if ((new File(newGamepath)).exists() || copyAssetFile("game.love", newGamepath)) {
                    gamePath = newGamepath;
                } else {
                    gamePath = "game.love";
                }
            } else {
                // check for lovegame folder in the external files dir
                File gamefiles = getExternalFilesDir("games");
                if ((new File(gamefiles, "/lovegame/main.lua")).exists()) {
                    gamePath = gamefiles.getPath() + "/lovegame/";
                } else if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    // check for lovegame folder in the public dir
                    File publicPath = Environment.getExternalStorageDirectory();

                    if ((new File(publicPath, "/lovegame/main.lua")).exists()) {
                        gamePath = publicPath.getPath() + "/lovegame/";
                    }
                }
            }
        }

        Log.d(TAG, "new gamePath: " + gamePath);
	}

    /**
     * IKRServiceStats method
     */
    public void submitScore   (int serviceId, String catId, int score) {      ((IKRServiceStats)getService(serviceId)).submitScore(catId, score); }

    /**
     * IKRServiceStats method
     */
    public void unlockAchievement (int serviceId, String achId) { ((IKRServiceStats)getService(serviceId)).unlockAchievement(achId); }
}
