/*
 * Declares one call that returns a dynamic link as a string.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceDynamicLinks {
    String getDynamicLink();
}
