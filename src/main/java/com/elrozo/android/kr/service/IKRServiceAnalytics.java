package com.elrozo.android.kr.service;

/**
 * Every event carries the same three strings: category, action and label.
 */
public interface IKRServiceAnalytics {
    void logAnalyticsEvent(String category, String action, String label);
}
