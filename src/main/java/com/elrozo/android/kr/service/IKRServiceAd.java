package com.elrozo.android.kr.service;

public interface IKRServiceAd {
    // Ad lifecycle
    void cacheVideoAd();
    boolean hasVideoAd();
    int createRequestShowVideoAd();
}
