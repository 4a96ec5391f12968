/*
 * Sets up Firebase Cloud Messaging for the activity and tracks the notification permission.
 * initService turns on auto-init and starts two asynchronous lookups, one for the registration
 * token and one for the installation ID, each stored in a field when it completes. It also sets
 * three POST_NOTIFICATIONS flags from the current grant state. createRequestMessagingAskPermission
 * opens the system dialog under request code 5200 and saves a KRRequest in a static field.
 * onRequestPermissionsResult recognizes that code, updates the flags on a grant, and marks the
 * saved request done, so callers can poll the request and then read the flags.
 */
package com.elrozo.android.kr.service.impl.firebase_m;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEventsExtra;
import com.elrozo.android.kr.service.IKRServicePush;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;

public class KRFirebaseMessaging implements IKRService, IKRServicePush, IKRServiceActivityEventsExtra
{
    private static final String TAG = "KRFirebaseMessaging";
    /**
     * This request code is how onRequestPermissionsResult tells this service's dialog apart from
     * other permission results.
     */
    private static final int RC_ASK_PERMISSION = 5200;
    /**
     * Static, and holds a single pending request; calling the ask method again before a result
     * arrives replaces the earlier request with the new one.
     */
    private static KRRequest mLastPermissionReq;

    private FirebaseMessaging mFirebaseM = null;
    /**
     * Stays null until the token task succeeds, so getMessagingToken can return null in the
     * meantime.
     */
    private String mToken;
    private String mFID;

    private Activity mActivity;
    private boolean mShouldRequestPermission = false;
    private boolean mPermissionGranted = false;
    private boolean mShouldShowRationale = false;

    public int getServiceStatus() {
        return 1;
    }

    public boolean initService(Hashtable<String,String> params, Activity activity) {
        mActivity = activity;
        mFirebaseM = FirebaseMessaging.getInstance();
        if ( mFirebaseM != null )
        {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            // Completes asynchronously; a failed task leaves mToken unset and only logs a warning.
            mFirebaseM.getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                        // Get new FCM registration token
                        mToken = task.getResult();

                        Log.d(TAG, "Firebase Messaging token: " + mToken);
                        }
                    });

            // Runs independently of the token fetch, so mFID and mToken can arrive in either
            // order.
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "Firebase Installation ID: " + task.getResult());
                        mFID = task.getResult();
                    } else {
                        Log.e(TAG, "Unable to get Firebase Installation ID");
                    }
                }
            });

            // The POST_NOTIFICATIONS runtime permission exists only from API 33. The three flags
            // are computed here; onRequestPermissionsResult updates them when it is granted.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
                // Three outcomes are possible: already granted (nothing to ask), the system
                // advises showing a rationale before asking, or the permission should simply be
                // requested. For example, when rationale is advised the flags end up as
                // granted=false, request=true, rationale=true.
                if ( ContextCompat.checkSelfPermission(mActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED ) {
                    Log.d(TAG, "POST_NOTIFICATIONS: granted");
                    mPermissionGranted = true;
                    mShouldRequestPermission = false;
                    mShouldShowRationale = false;
                } else if ( ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.POST_NOTIFICATIONS)) {
                    Log.d(TAG, "POST_NOTIFICATIONS: should show rationale and then request");
                    mPermissionGranted = false;
                    mShouldRequestPermission = true;
                    mShouldShowRationale = true;
                } else {
                    Log.d(TAG, "POST_NOTIFICATIONS: should request permission");
                    mPermissionGranted = false;
                    mShouldRequestPermission = true;
                    mShouldShowRationale = false;
                }
            } else {
                // Granted by default on Android < 33
                mPermissionGranted = true;
                mShouldRequestPermission = false;
                mShouldShowRationale = false;
            }
        }
        return true;
    }

    @Override
    public int createRequestMessagingAskPermission() {
        // Below API 33, or without an activity, no request is created and -1 is returned;
        // otherwise the id of the new request is returned.
        if ( mActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
            KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_FIREBASE_M, KRRequest.REQ_TYPE_PUSH_NOTI_ASK_PERMISSION);
            mLastPermissionReq = req;
            // Shows the system dialog asynchronously; the answer comes back through
            // onRequestPermissionsResult under RC_ASK_PERMISSION.
            ActivityCompat.requestPermissions(mActivity, new String[] {Manifest.permission.POST_NOTIFICATIONS}, RC_ASK_PERMISSION);
            Log.d(TAG, "createRequestAskForPermission: req.mId=" + req.mId);
            return req.mId;
        } else {
            Log.d(TAG, "createRequestAskForPermission: not needed on Android < 33");
        }
        return -1;
    }

    @Override
    public boolean getMessagingPermissionGranted() {
        return mPermissionGranted;
    }

    @Override
    public boolean getMessagingShouldRequestPermission() {
        return mShouldRequestPermission;
    }

    @Override
    public String getMessagingIds() {
        // The ID is prefixed with a label, and the method returns an empty string until the
        // installation ID task has succeeded.
        if ( mFID != null ) {
            return "Firebase Installation ID:"+mFID;
        }
        return "";
    }

    @Override
    public String getMessagingToken() {
        // Returns an empty string only when no messaging instance exists; with an instance
        // present, it returns null until the token arrives.
        if ( mFirebaseM != null )
            return mToken;
        return "";
    }

    @Override
    public boolean getMessagingShouldShowRationale() {
        return mShouldShowRationale;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying any other request code are ignored, so the flags and the pending
        // request remain untouched.
        if ( requestCode == RC_ASK_PERMISSION ) {
            // A grant updates the flags; whatever the user chose, the request is simply marked
            // done.
            for ( int i=0; i<permissions.length; i++ ) {
                // permissions and grantResults are read at the same index i, so the two arrays are
                // treated as parallel.
                Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + permissions[i] + " " + (grantResults[i] == PackageManager.PERMISSION_GRANTED) );
                // Only a grant changes the flags; a denial leaves them as initService set them, so
                // mShouldRequestPermission stays true.
                if ( Manifest.permission.POST_NOTIFICATIONS.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED ) {
                    mPermissionGranted = true;
                    mShouldRequestPermission = false;
                    mShouldShowRationale = false;
                }
            }
            // The request is completed whatever the user chose; callers then read the flags to
            // learn the outcome.
            if ( mLastPermissionReq != null ) {
                mLastPermissionReq.setDone();
                mLastPermissionReq = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void setSavedInstanceState(Bundle inState) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }
}
