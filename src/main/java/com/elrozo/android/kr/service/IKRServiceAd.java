/*
 * Declares video ad calls keyed by a zone string, plus a mediation test.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceAd {
    // Ad lifecycle
    void cacheVideoAd(String zone);
    boolean hasVideoAd(String zone);
    int createRequestShowVideoAd(String zone);
    void launchMediationTest();
}
