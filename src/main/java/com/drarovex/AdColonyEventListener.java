package com.drarovex;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

/**
 * Bridges AdColony ad, reward and availability callbacks to native code; only the availability
 * callback has a Java body.
 */
public class AdColonyEventListener implements AdColonyAdListener, AdColonyV4VCListener, AdColonyAdAvailabilityListener {

    /** Called when an ad attempt finishes; handled in native code */
    @Override
    public native void onAdColonyAdAttemptFinished(AdColonyAd ad);

    /** Called when an ad is started; handled in native code */
    @Override
    public native void onAdColonyAdStarted(AdColonyAd ad);

    /** Called when an ad triggers a v4vc reward; handled in native code */
    @Override
    public native void onAdColonyV4VCReward(AdColonyV4VCReward reward);

    /**
     * Called when ad availability changes.
     * 
     * Only the availability flag is forwarded to native code; the zone ID is dropped.
     */
    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
        onAdColonyAdAvailabilityChange4(available);
    }

    /**
     * Native entry point for availability, taking only the flag, so native code cannot tell which
     * zone changed.
     */
    public native void onAdColonyAdAvailabilityChange4(boolean available);
}
