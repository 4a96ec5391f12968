/*
 * Stand-in for the User Messaging Platform's consent information (served only as an Android
 * archive). The status is kept in the app's preferences, as on a device. An update answers later,
 * on the main looper: consent is required in the EEA test geography (obtained stays obtained) and
 * not required anywhere else.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String KEY = "UMP_consentStatus";
    private final SharedPreferences mPrefs;

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    ConsentInformation(Context context) {
        mPrefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        boolean eea = params.mDebugSettings != null && params.mDebugSettings.mGeography == 1;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!eea)
                setConsentStatus(ConsentStatus.NOT_REQUIRED);
            else if (getConsentStatus() != ConsentStatus.OBTAINED)
                setConsentStatus(ConsentStatus.REQUIRED);
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return mPrefs.getInt(KEY, ConsentStatus.UNKNOWN);
    }

    void setConsentStatus(int status) {
        mPrefs.edit().putInt(KEY, status).apply();
    }

    public void reset() {
        mPrefs.edit().remove(KEY).apply();
    }
}
