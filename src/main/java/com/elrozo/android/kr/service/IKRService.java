package com.elrozo.android.kr.service;

import android.app.Activity;

import java.util.Hashtable;

/**
 * A service the activity creates by id. initService reads its settings from the params the game
 * set with setServiceParam; false means the service could not start and is not kept.
 */
public interface IKRService {
    boolean initService(Hashtable<String, String> params, Activity activity);
    int getServiceStatus();
}
