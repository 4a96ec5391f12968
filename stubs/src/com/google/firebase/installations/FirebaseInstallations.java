/* Stand-in for Firebase Installations: generates the installation id once and keeps it. */
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {
    private static final FirebaseInstallations sInstance = new FirebaseInstallations();
    private final String mId = UUID.randomUUID().toString();

    public static FirebaseInstallations getInstance() {
        return sInstance;
    }

    public Task<String> getId() {
        return Tasks.forResult(mId);
    }
}
