/*
 * Stand-in for the Play licensing helper (not to be had here). Its licence server always refuses:
 * every check ends in dontAllow, later on the main looper, with a paywall intent for the app's
 * store page. The key is not read: nothing is verified and nothing is ever allowed.
 */
package com.google.licensingservicehelper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class LicensingServiceHelper {
    private final Activity mActivity;
    private boolean mDestroyed = false;

    public LicensingServiceHelper(Activity activity, String publicKey) {
        mActivity = activity;
    }

    public void checkLicense(LicensingServiceCallback callback) {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName()));
        PendingIntent paywall = PendingIntent.getActivity(mActivity, 0, store, PendingIntent.FLAG_IMMUTABLE);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mDestroyed)
                callback.dontAllow(paywall);
        });
    }

    public void showPaywall(PendingIntent pendingIntent) throws IntentSender.SendIntentException {
        mActivity.startIntentSender(pendingIntent.getIntentSender(), null, 0, 0, 0);
    }

    public void onDestroy() {
        mDestroyed = true;
    }
}
