package com.elrozo.android.kr.service;

/**
 * Licence check. enforceLicense checks without a request and closes the app when refused.
 */
public interface IKRServiceLicense {
    int createRequestCheckLicense();
    void enforceLicense();
    int getLicenseStatus();
    String getLicenseData();
    String getLicensePayload();
}
