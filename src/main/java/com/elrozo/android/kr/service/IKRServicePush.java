/*
 * Declares getters for the messaging token, ids and permission flags, plus an int-returning
 * permission request.
 */
package com.elrozo.android.kr.service;

public interface IKRServicePush {
    String getMessagingToken();
    String getMessagingIds();
    boolean getMessagingPermissionGranted();
    boolean getMessagingShouldRequestPermission();
    boolean getMessagingShouldShowRationale();
    int createRequestMessagingAskPermission();
}
