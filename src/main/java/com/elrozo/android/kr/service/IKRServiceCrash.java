package com.elrozo.android.kr.service;

import android.app.Activity;

/**
 * Both methods take an Activity so implementations can reach its main looper.
 */
public interface IKRServiceCrash {
    void crashTest(Activity activity);
    void crashWithLog(Activity activity, String log);
}
