/*
 * Shows and hides the game assistant of the implementing service.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceGameAssistant {
    void showGameAssistant();
    void hideGameAssistant();
}
