/*
 * Stand-in for Firebase Cloud Messaging: generates the registration token once, from the
 * installation id, and keeps it.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();
    private String mToken;

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    /** Auto-init makes the token at once, without waiting to be asked for it. */
    public void setAutoInitEnabled(boolean enabled) {
        if (enabled) {
            getToken();
        }
    }

    public synchronized Task<String> getToken() {
        if (mToken == null) {
            mToken = FirebaseInstallations.getInstance().getId().getResult() + ":" + UUID.randomUUID();
        }
        return Tasks.forResult(mToken);
    }
}
