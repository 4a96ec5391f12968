/*
 * Keeps the most recent link that reached the activity, found in one of two ways. A VIEW intent
 * with the "ironhide" scheme is stored directly. For any other intent, the "o_dat" extra is handed
 * to Firebase Dynamic Links for resolution. The launching intent goes through parseIntent in
 * initService, and later intents go through onNewIntent. Resolution happens asynchronously, so
 * getDynamicLink can return an empty string or an older link until the success callback stores the
 * new one.
 */
package com.elrozo.android.kr.service.impl.firebase_dl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceDynamicLinks;

import java.util.Hashtable;
import java.util.Objects;

public class KRFirebaseDynamicLinks implements IKRService, IKRServiceDynamicLinks, IKRServiceActivityEvents
{
    private static final String TAG = "KRFirebaseDynamicLinks";

    /**
     * Set in initService; the Firebase branch of parseIntent runs only when this is non-null.
     */
    private FirebaseInstanceId mFirebaseI = null;
    private String lastDeepLink = null;

    private Activity mActivity;

    public int getServiceStatus() {
        return 1;
    }

    public boolean initService(Hashtable<String,String> params, Activity activity) {
        mActivity = activity;
        // Must be assigned before the parseIntent call below, because parseIntent tests this field
        // to decide whether the Firebase path may run.
        mFirebaseI = FirebaseInstanceId.getInstance();
        if ( mFirebaseI != null ) {
            Log.d(TAG, "Firebase token " + mFirebaseI.getToken());
        }
        parseIntent(mActivity.getIntent());
        return true;
    }

    private void parseIntent(Intent i) {
        // A direct scheme link needs no network lookup and is stored at once; every other intent
        // falls through to the Firebase resolution path.
        if (null != i && Objects.equals(i.getScheme(), "ironhide") && Objects.equals(i.getAction(), Intent.ACTION_VIEW) && null != i.getData()) {
            this.lastDeepLink = i.getData().toString();
        } else {
            // If initService has not run yet, or the instance is missing, non-scheme intents are
            // ignored and the stored link is left unchanged.
            if ( mFirebaseI != null && null != i ) {
                final Bundle extras = i.getExtras();
                Uri uri;
                try {
                    // An intent with no extras bundle makes this call throw, and the catch below
                    // turns that into a logged warning and an early return.
                    uri = Uri.parse(extras.getString("o_dat"));
                    if ( null == uri )
                        return;
                } catch (NullPointerException e) {
                    Log.w(TAG, "o_dat extra could not be parsed.");
                    return;
                }
                // The call returns at once and the listeners fire later, so parseIntent finishes
                // before any link is stored.
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(uri)
                        .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                // Get deep link from result (may be null if no link is found)
                                Uri deepLink = null;
                                if (pendingDynamicLinkData != null) {
                                    deepLink = pendingDynamicLinkData.getLink();
                                }
                                // A null result or a result with no link leaves the previous
                                // lastDeepLink in place instead of clearing it.
                                if (deepLink != null) {
                                    KRFirebaseDynamicLinks.this.lastDeepLink = deepLink.toString();
                                }
                                Log.d(TAG, "Deep Link: " + deepLink);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // A failed lookup only logs, so the link from any earlier intent
                                // is kept.
                                Log.w(TAG, "getDynamicLink:onFailure", e);
                            }
                        });
            }
        }
    }

    @Override
    public String getDynamicLink() {
        // Returns an empty string rather than null while nothing has been stored or resolved.
        return this.lastDeepLink != null ? this.lastDeepLink : "";
    }

    @Override
    public void onDestroy() {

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        parseIntent(intent);
    }
}
