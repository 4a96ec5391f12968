/*
 * Records the URI of a VIEW intent when it begins with the "url" service parameter, together with
 * the time it arrived in whole seconds. The intent that launched the activity is checked in
 * initService, and intents arriving later are checked through onNewIntent; both go through
 * parseIntent. Each match replaces the previous one, and the two getters report the latest match.
 */
package com.elrozo.android.kr.service.impl.deep_links;

import android.app.Activity;
import android.content.Intent;

import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceDeepLinks;

import java.util.Hashtable;
import java.util.Objects;

public class KRDeepLinks implements IKRService, IKRServiceActivityEvents, IKRServiceDeepLinks
{
    private static final String TAG = "KRDeepLinks";

    private String lastDeepLink = null;
    private long lastDeepLinkEpoch = 0;

    private Activity mActivity;
    private Hashtable<String,String> mServiceParams;

    @Override
    public int getServiceStatus() {
        return 1;
    }

    private void parseIntent(Intent i) {
        // Read on every call, so initService must already have stored the parameters; a URI is
        // kept only when it starts with this prefix.
        String deepLinkPrefix = mServiceParams.get("url");
        if ( null != i && Objects.equals(i.getAction(),Intent.ACTION_VIEW) && null != i.getData() ) {
            if ( i.getData().toString().startsWith(deepLinkPrefix) ) {
                this.lastDeepLink = i.getData().toString();
                // Seconds rather than milliseconds, so the value still fits in the int that
                // getDeepLinkEpoch returns; it stays 0 until the first match.
                this.lastDeepLinkEpoch = System.currentTimeMillis() / 1000L;
            }
        }
    }

    @Override
    public boolean initService(Hashtable<String, String> params, Activity activity) {
        mActivity = activity;
        mServiceParams = params;
        parseIntent(mActivity.getIntent());
        return true;
    }

    @Override
    public String getDeepLink() {
        // Callers get an empty string, never null, before any link has matched.
        return this.lastDeepLink != null ? this.lastDeepLink : "";
    }

    @Override
    public int getDeepLinkEpoch() {
        return (int)this.lastDeepLinkEpoch;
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
