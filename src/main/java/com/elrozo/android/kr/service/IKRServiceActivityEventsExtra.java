package com.elrozo.android.kr.service;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * Further activity events, apart from IKRServiceActivityEvents. setSavedInstanceState hands over
 * the bundle the activity was created with, before initService.
 */
public interface IKRServiceActivityEventsExtra {
    void onConfigurationChanged(Configuration newConfig);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onRestart();
    void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState);
    void setSavedInstanceState(Bundle inState);
}
