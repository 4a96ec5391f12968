/* Stand-in for the Chartboost SDK. */
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.*;

public interface RewardedCallback {
    void onAdClicked(ClickEvent event, ClickError error);

    void onAdDismiss(DismissEvent event);

    void onAdExpired(ExpirationEvent event);

    void onAdLoaded(CacheEvent event, CacheError error);

    void onAdRequestedToShow(ShowEvent event);

    void onAdShown(ShowEvent event, ShowError error);

    void onImpressionRecorded(ImpressionEvent event);

    void onRewardEarned(RewardEvent event);
}
