/*
 * Stand-in for the User Messaging Platform (served only as an Android archive). A form shown is
 * answered, consenting, later on the main looper, and dismissed. The privacy options form exists
 * only where consent is asked for (required or obtained); elsewhere showing it is an error.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (info.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED)
                info.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            int status = info.getConsentStatus();
            if (status != ConsentInformation.ConsentStatus.REQUIRED && status != ConsentInformation.ConsentStatus.OBTAINED) {
                listener.onConsentFormDismissed(new FormError(3, "No privacy options form: consent is not asked for here"));
                return;
            }
            info.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
            listener.onConsentFormDismissed(null);
        });
    }
}
