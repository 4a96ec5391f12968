/*
 * Deep link access: the link as a string, plus an int epoch for it.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceDeepLinks {
    String getDeepLink();
    int getDeepLinkEpoch();
}
