package com.elrozo.android.kr.service;

import android.app.Activity;

/**
 * Both crash methods take an Activity so implementations can reach its main looper.
 */
public interface IKRServiceCrash {
    void crashTest(Activity activity);
    void crashWithLog(Activity activity, String log);
    void setCrashCollection(boolean enabled);
    void setCrashCustomKey(String key, String value);
}
