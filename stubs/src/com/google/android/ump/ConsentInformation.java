/*
 * Stand-in for the User Messaging Platform's consent information (served only as an Android
 * archive). The status is kept in the app's preferences, as on a device, with the consent mode
 * values worked out from it each time it is set: one character each for ad storage, ad user data,
 * ad personalization and analytics storage, '1' granted where consent is obtained or not required,
 * '2' denied where it is required; reset() forgets both. An update answers later, on the main
 * looper: consent is required in the EEA test geography (obtained stays obtained) and not required
 * anywhere else.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String KEY = "UMP_consentStatus";
    private static final String MODE_KEY = "UMP_consentModeValues";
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
        String mode = status == ConsentStatus.REQUIRED ? "2222" : "1111";
        mPrefs.edit().putInt(KEY, status).putString(MODE_KEY, mode).apply();
    }

    public void reset() {
        mPrefs.edit().remove(KEY).remove(MODE_KEY).apply();
    }
}
