/*
 * Checks the app's license through LicensingServiceHelper and records the result in fields that
 * the getters read. Each check path reads a public key from the manifest meta-data, builds a new
 * helper and passes it an inner callback. createRequestCheckLicense ties the callback to a
 * KRRequest and returns the request's id. enforceLicense attaches no request and asks for the
 * paywall on denial. A denial with the paywall, or any application error, ends the activity and
 * the process. initService must run first, because the checks use the stored activity.
 */
package com.elrozo.android.kr.service.impl.glvl2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.licensingservicehelper.LicensingServiceCallback;
import com.google.licensingservicehelper.LicensingServiceHelper;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceLicense;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;

public class KRGlvl2 implements IKRService, IKRServiceActivityEvents, IKRServiceLicense {
    private static final String TAG = "services.KRGlvl2";

    private LicensingServiceHelper licensingServiceHelper;
    private Hashtable<String, String> mServiceParams;
    private Activity mActivity;

    /**
     * Set to -1 whenever a check starts; the callbacks then store 0 on allow, 2 on deny and 3 on
     * an application error.
     */
    private int mLicenseStatus = -1;
    private String mLicensePayload = null;
    private String mLicenseData = null;

    /**
     * One instance is created per check. Its creator sets req and showPaywall before calling
     * checkLicense, because the callbacks read both fields.
     */
    private class KRLicensingServiceCallback implements LicensingServiceCallback {

        public KRRequest req = null;
        public boolean showPaywall = false;

        private Activity mActivity;

        private KRLicensingServiceCallback(Activity activity){ mActivity = activity; };

        @Override
        public void allow(String payload, String data) {

            Log.d(TAG, "KRLicensingServiceCallback: Allow access!");
            mLicenseStatus = 0;
            mLicensePayload = payload;
            mLicenseData = data;

            // req is null when the check came from enforceLicense, which tracks no request.
            if(req != null)
                req.decPending();
        }

        @Override
        public void dontAllow(PendingIntent pendingIntent) {

            Log.d(TAG, "KRLicensingServiceCallback: No access!");
            mLicenseStatus = 2; // no acess
            mLicensePayload = null;
            mLicenseData = null;

            if(req != null)
                req.decPending();

            // showPaywall is true only for enforceLicense, so a check made through
            // createRequestCheckLicense just records the denial and leaves the app running.
            if(showPaywall)
            {
                Log.d(TAG, "KRLicensingServiceCallback: Showing paywall...");
                showPaywall(pendingIntent);
            }
        }

        @Override
        public void applicationError(String errorMessage) {

            mLicenseStatus = 3;
            mLicensePayload = null;
            mLicenseData = null;

            if(req != null)
                req.setError(70, errorMessage);

            Log.e(TAG, String.format("KRLicensingServiceCallback: Application error: %s", errorMessage));

            // Posted to the main looper so finish runs on the UI thread whatever thread the
            // callback arrives on. System.exit then ends the whole process, not just the activity.
            new Handler(mActivity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                    System.exit(0);
                }
            });
        }
    }

    private String getPublicKey()
    {
        try
        {
            // GET_META_DATA is needed for ai.metaData to be filled. If the manifest has no
            // meta-data, the bundle is null and the NullPointerException branch returns null; a
            // missing key also makes getString return null.
            ApplicationInfo ai = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String publicKey = bundle.getString("developer_public_key");
            return publicKey;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
            return null;
        }
        catch (NullPointerException e)
        {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
            return null;
        }
    }

    private void showPaywall(PendingIntent pendingIntent)
    {
        Log.d(TAG, "Showing paywall");

        try {
            licensingServiceHelper.showPaywall(pendingIntent);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Error launching payall", e);
        }

        // This runs even when the paywall failed to launch, so a denied user leaves the app here
        // either way.
        new Handler(mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
                System.exit(0);
            }
        });
    }

    @Override
    public int createRequestCheckLicense() {
        Log.d(TAG, "Creating license check request");
        mLicenseStatus = -1;

        final KRRequest req = KRRequestsManager.getInstance().createRequest(3, 700);

        String pubKey = getPublicKey();

        // Without a key, no helper is built and no callback will run; the caller gets -1 instead
        // of a request id.
        if(pubKey == null)
            return -1;

        // Each check builds a fresh helper and keeps it in the field, so onDestroy can release it.
        licensingServiceHelper = new LicensingServiceHelper(mActivity, pubKey);

        KRLicensingServiceCallback krLicensingServiceCallback = new KRLicensingServiceCallback(mActivity);
        krLicensingServiceCallback.req = req;
        krLicensingServiceCallback.showPaywall = false;

        licensingServiceHelper.checkLicense(krLicensingServiceCallback);

        return req.mId;
    }

    @Override
    public void enforceLicense() {
        Log.d(TAG, "Checking license asynchronously");
        mLicenseStatus = -1;

        String pubKey = getPublicKey();

        if(pubKey == null)
            return;

        licensingServiceHelper = new LicensingServiceHelper(mActivity, pubKey);

        KRLicensingServiceCallback krLicensingServiceCallback = new KRLicensingServiceCallback(mActivity);
        krLicensingServiceCallback.showPaywall = true;

        licensingServiceHelper.checkLicense(krLicensingServiceCallback);
    }

    @Override
    public String getLicenseData() {
        return mLicenseData;
    }

    @Override
    public String getLicensePayload() {
        return mLicensePayload;
    }

    @Override
    public int getLicenseStatus() {
        return mLicenseStatus;
    }

    @Override
    public int getServiceStatus() {
        return 1;
    }

    /**
     * The remaining lifecycle hooks do nothing for this service, and onBackPressed returns false
     * on every call.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        if (licensingServiceHelper != null) {
            Log.d(TAG, "Destroying licensingHelper helper.");
            licensingServiceHelper.onDestroy();
        }
        licensingServiceHelper = null;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean initService(Hashtable<String, String> serviceParams, Activity activity) {

        // Stores the activity that getPublicKey, the helper and both exit paths use. The status is
        // reset to -1, so getLicenseStatus reports no result until a check completes.
        mServiceParams = serviceParams;
        mActivity = activity;

        mLicenseStatus = -1;

        return true;
    }
}
