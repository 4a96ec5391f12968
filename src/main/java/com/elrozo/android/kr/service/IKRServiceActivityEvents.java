package com.elrozo.android.kr.service;

import android.content.Intent;

/**
 * Activity events forwarded to each started service that takes them.
 */
public interface IKRServiceActivityEvents {
    void onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * True when the service consumed the back press.
     */
    boolean onBackPressed();
    void onDestroy();
    void onNewIntent(Intent intent);
    void onPause();
    void onResume();
    void onStart();
    void onStop();
}
