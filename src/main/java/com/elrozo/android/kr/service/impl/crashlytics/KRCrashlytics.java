/*
 * Implements the crash interface with the Crashlytics library. Two methods force a crash by
 * posting work to the given Activity's main looper, one turns crash collection on or off, and one
 * attaches a string key and value.
 */
package com.elrozo.android.kr.service.impl.crashlytics;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.elrozo.android.kr.service.IKRServiceCrash;

public class KRCrashlytics implements IKRServiceCrash {
    private final static String TAG = "KRCrashlytics";
    @Override
    public void crashTest(Activity activity) {
        Log.d(TAG, "Crashing app");
        // Posting to the main looper makes the crash run on the main thread, whichever thread
        // calls this.
        Handler h = new Handler(activity.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                Crashlytics.getInstance().crash();
            }
        });
    }

    @Override
    public void crashWithLog(Activity activity, String log) {
        Crashlytics.log(log);
        Handler h = new Handler(activity.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                // The exception is thrown inside the posted Runnable, so it escapes on the main
                // looper rather than in the caller.
                throw new RuntimeException("Crashing main thread");
            }
        });
    }

    @Override
    public void setCrashCollection(boolean enabled) {
        Crashlytics.setCrashlyticsCollectionEnabled(enabled);
    }

    @Override
    public void setCrashCustomKey(String key, String value) {
        Crashlytics.setString(key, value);
    }
}
