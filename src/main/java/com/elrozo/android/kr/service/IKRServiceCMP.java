package com.elrozo.android.kr.service;

/**
 * Consent management. Test device and geography apply on the next createRequestSyncConsentStatus.
 */
public interface IKRServiceCMP {
    int createRequestSyncConsentStatus();
    int createRequestShowConsentForm();
    int createRequestShowConsentOptions();
    int getConsentStatus();
    String getConsentModeValues();
    void addConsentTestDevice(String deviceId);
    void addConsentTestGeography(String geography);
    void resetConsentStatus();
}
