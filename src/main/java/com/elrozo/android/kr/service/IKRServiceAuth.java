/*
 * Sign-in: createRequestDoAuth returns a request id, and isAuth reports the current state.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceAuth {
    int createRequestDoAuth();
    boolean isAuth();
    void doDeauth();
}
