/*
 * Wraps Firebase Remote Config as a service. initService fetches the shared Remote Config instance
 * and stores the parameters and activity, and the other methods then work through that instance,
 * so initService must run first. createRequestSyncRemoteConfig registers a request with
 * KRRequestsManager and starts fetchAndActivate. When the task completes, it marks the request
 * done or failed, but it returns the request id at once so callers can poll it. The config keys
 * are exposed as one comma-joined string.
 */
package com.elrozo.android.kr.service.impl.firebase_rc;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceRemoteConfig;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class KRFirebaseRemoteConfig implements IKRService, IKRServiceRemoteConfig {
    private static final String TAG = "KRFirebaseRemoteConfig";

    private Hashtable<String, String> mServiceParams;
    private FirebaseRemoteConfig mFirebaseRC = null;
    private Activity mActivity;


    /**
     * Appends a comma after every key, so {"a","b"} gives "a,b," in the set iterator's order. An
     * empty set gives "" and a null set gives null.
     */
    private String fbrcSerializeKeys(Set<String> keyList)
    {
        if(keyList == null)
            return null;

        Iterator<String> iter = keyList.iterator();
        StringBuffer sb = new StringBuffer();
        String key;
        while(iter.hasNext())
        {
            key = iter.next();
            Log.d(TAG, " key: " + key);
            sb.append(key);
            sb.append(",");
        }

        return sb.toString();
    }

    @Override
    public int createRequestSyncRemoteConfig() {
        final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_FIREBASE_RC, KRRequest.REQ_TYPE_RC_SYNC);

        if(mServiceParams.get("firebase_rc_debug_on") != null)
            Log.d(TAG, "fbrcCreateRequestSyncRemoteConfig debug ON");

        mFirebaseRC.fetchAndActivate()
            .addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
               @Override
               public void onComplete(Task<Boolean> task) {
                   if (task.isSuccessful()) {
                       Log.d(TAG, "createRequestSyncRemoteConfig.onComplete: remote config sync success");
                       req.setDone();
                   }
                   else
                   {
                       Log.e(TAG, "createRequestSyncRemoteConfig.onComplete: remote config sync error");
                       req.setError(KRRequest.REQ_ERR_RC_SYNC, "onComplete error");
                   }
               }
            });

        // The id is returned before the fetch finishes; the request changes to done or error only
        // later, when the listener runs.
        return req.mId;
    }

    @Override
    public String getRemoteConfigKeys() {
        return fbrcSerializeKeys(mFirebaseRC.getKeysByPrefix(null));
    }

    @Override
    public String getRemoteConfigString(String key) {
        return mFirebaseRC.getString(key);
    }

    @Override
    public int getServiceStatus() {
        return 1;
    }

    @Override
    public boolean initService(Hashtable<String, String> serviceParams, Activity activity) {

        mServiceParams = serviceParams;
        mActivity = activity;

        mFirebaseRC = FirebaseRemoteConfig.getInstance();

        // Only the key's presence is checked, so any value, even "false", turns on the 60-second
        // minimum fetch interval. Without the key, the library's default interval stays in force.
        if(mServiceParams.get("firebase_rc_debug_on") != null)
        {
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60)
                    .build();
            mFirebaseRC.setConfigSettingsAsync(configSettings);
        }

        return true;
    }
}
