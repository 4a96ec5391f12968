/*
 * Stand-in for Firebase Analytics: keeps the events logged while collection is on and the consent
 * given, and writes each to the Android log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();
    private final List<String> mEvents = new ArrayList<>();
    private final Map<ConsentType, ConsentStatus> mConsent = new EnumMap<>(ConsentType.class);
    private boolean mCollect = true;

    public enum ConsentType { AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION, ANALYTICS_STORAGE }

    public enum ConsentStatus { GRANTED, DENIED }

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollect = enabled;
    }

    /**
     * Unlike Firebase, which drops events whose names break its naming rules, this stub records
     * any name without checking it.
     */
    public void logEvent(String name, Bundle params) {
        if (mCollect) {
            String event = name + " " + params;
            mEvents.add(event);
            Log.d(TAG, "Event " + event);
        }
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consent) {
        mConsent.putAll(consent);
        Log.d(TAG, "Consent " + mConsent);
    }
}
