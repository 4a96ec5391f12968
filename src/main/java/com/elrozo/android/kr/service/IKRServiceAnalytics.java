package com.elrozo.android.kr.service;

/**
 * An event carries its name and at most one parameter, a name and a value; the multiparam form
 * takes several as "key==value;;key2==value2".
 */
public interface IKRServiceAnalytics {
    void logAnalyticsEvent(String eventName, String paramName, String paramValue);
    void logAnalyticsEventMultiparam(String eventName, String params);
    String getAnalyticsUID();
    void setAnalyticsConsent(boolean hasConsent, String consentMode);
}
