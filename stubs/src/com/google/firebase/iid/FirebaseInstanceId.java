/* Stand-in for Firebase Instance ID: its token is the messaging registration token. */
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public String getToken() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }
}
