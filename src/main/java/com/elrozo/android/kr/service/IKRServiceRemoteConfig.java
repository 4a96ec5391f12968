/*
 * Remote config: a sync request by id, then its keys and the string value for a key.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceRemoteConfig {
    int createRequestSyncRemoteConfig();
    String getRemoteConfigKeys();
    String getRemoteConfigString(String key);
}
