/* Stand-in for the AdColony SDK: set-up and ad requests; a request is answered later, on the main looper. */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class AdColony {
    private static List<String> sZoneIds;
    static AdColonyRewardListener sRewardListener;

    public static void configure(Activity activity, String appId, String... zoneIds) {
        sZoneIds = Arrays.asList(zoneIds);
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        sRewardListener = listener;
    }

    // False before configure; a zone that configure was not given is not filled.
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (sZoneIds == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sZoneIds.contains(zoneId)) {
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone());
            }
        });
        return true;
    }
}
