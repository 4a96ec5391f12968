package com.elrozo.android.kr.service;

public interface IKRServicePush {
    String getMessagingToken();
}
