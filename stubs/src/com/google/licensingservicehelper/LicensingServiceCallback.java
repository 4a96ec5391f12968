/*
 * Stand-in for the Play licensing helper's callback (not to be had here): how a check ends.
 */
package com.google.licensingservicehelper;

import android.app.PendingIntent;

public interface LicensingServiceCallback {
    void allow(String payload, String data);

    void dontAllow(PendingIntent pendingIntent);

    void applicationError(String errorMessage);
}
