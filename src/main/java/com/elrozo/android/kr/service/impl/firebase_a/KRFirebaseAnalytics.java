/*
 * Wraps the Firebase Analytics SDK behind the service and analytics interfaces. initService
 * obtains the FirebaseAnalytics instance for the activity, and the other methods pass events and
 * consent choices to it. Both logging methods call that instance without a null check, so
 * initService must run before them. setAnalyticsConsent instead returns early while the instance
 * is still null.
 */
package com.elrozo.android.kr.service.impl.firebase_a;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceAnalytics;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class KRFirebaseAnalytics implements IKRService, IKRServiceAnalytics {
    private static final String TAG = "KRFirebaseAnalytics";

    private FirebaseAnalytics mFirebaseA = null;

    @Override
    public boolean initService(Hashtable<String, String> params, Activity mainActivity) {
        // params is not read. Collection is switched on at every init, and init always
        // reports success.
        mFirebaseA = FirebaseAnalytics.getInstance(mainActivity);
        mFirebaseA.setAnalyticsCollectionEnabled(true);
        return true;
    }

    @Override
    public int getServiceStatus() {
        // The status is the constant 1 whether or not initService has run.
        return 1;
    }

    @Override
    public void logAnalyticsEvent(String eventName, String paramName, String value){
        Log.d(TAG, "Logging Firebase event " + eventName);
        // The bundle stays null, and the event is sent with no parameters, when paramName is null
        // or empty or value is null. Example: ("level_up", "", "5") logs level_up with no
        // parameters.
        Bundle bundle = null;
        if(paramName!=null && !paramName.equals("") && value!=null) {
            bundle = new Bundle();
            bundle.putString(paramName, value);
        }
        mFirebaseA.logEvent(eventName, bundle);
    }

    @Override
    public void logAnalyticsEventMultiparam(String eventName, String params){
        Log.d(TAG, "Logging Firebase event " + eventName + " " + params);
        Bundle bundle = new Bundle();
        // Parameters come as "key==value;;key==value"; a key without a value gets "."
        String[] params_split = params.split(";;");
        String keyval[] = null;
        for(String it : params_split){
            keyval = it.split("==");
            // A segment of exactly "==" splits into an empty array, so this check skips it.
            // Example: "a==1;;b;;c==2==3" puts a="1", b="." and c="2", and the text after a second
            // "==" is dropped.
            if(keyval.length>=1){
                bundle.putString(keyval[0], keyval.length>=2?keyval[1]:".");
            }
        }

        mFirebaseA.logEvent(eventName, bundle);
    }

    @Override
    public String getAnalyticsUID(){
        // Returns an empty string, not any identifier from Firebase.
        return "";
    }

    @Override
    public void setAnalyticsConsent(boolean hasConsent, String consentMode){
        if(mFirebaseA == null)
            return;
        // hasConsent gives one default to all four consent types, and consentMode may then
        // override each of them.
        FirebaseAnalytics.ConsentStatus ad_storage = hasConsent ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
        FirebaseAnalytics.ConsentStatus ad_user_data = hasConsent ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
        FirebaseAnalytics.ConsentStatus ad_personalization = hasConsent ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
        FirebaseAnalytics.ConsentStatus analytics_storage = hasConsent ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;

        // The array order fixes which mode character drives which type: index 0 is AD_STORAGE, 1
        // is AD_USER_DATA, 2 is AD_PERSONALIZATION and 3 is ANALYTICS_STORAGE. Example:
        // hasConsent=false with mode "0301" leaves types 0 and 2 denied, because '0' keeps the
        // default, and grants types 1 and 3.
        FirebaseAnalytics.ConsentStatus consentArray[] = {
            ad_storage,
            ad_user_data,
            ad_personalization,
            analytics_storage
        };

        // Each of the four mode characters overrides one consent type: '1' or '3' grants, '2' denies
        if(consentMode!=null && consentMode.length()==4){
            char charAt = 0;
            for(int i=0;i<4;i++){
                charAt = consentMode.charAt(i);
                if(charAt=='1' || charAt=='3'){
                    consentArray[i] = FirebaseAnalytics.ConsentStatus.GRANTED;
                }
                else if(charAt=='2'){
                    consentArray[i] = FirebaseAnalytics.ConsentStatus.DENIED;
                }
            }
        }

        Log.d(TAG, "setAnalyticsConsent hasConsent="+hasConsent+" mode="+consentMode);

        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> dictionary = new HashMap<>();
        dictionary.put(FirebaseAnalytics.ConsentType.AD_STORAGE, consentArray[0]);
        dictionary.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, consentArray[1]);
        dictionary.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, consentArray[2]);
        dictionary.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, consentArray[3]);

        // All four types are always sent together, so an earlier consent value for any of them is
        // replaced on each call.
        mFirebaseA.setConsent(dictionary);
    }
}
