/*
 * Declares void sign-in and sign-out calls and an int-returning sign-in request.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceSignin {
    void doServiceSignIn();
    void doServiceSignOut();
    int createRequestDoSignIn();
}
