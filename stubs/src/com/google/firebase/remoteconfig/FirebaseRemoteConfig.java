/*
 * Stand-in for Firebase Remote Config: the "server" serves the values of remote_config.properties
 * (stubs/data); fetchAndActivate makes them the active values, true when they changed.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.InputStream;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();
    private Properties mActive = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    /** The served values never change, so the fetch interval has nothing to throttle. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        Properties served = new Properties();
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("/remote_config.properties")) {
            served.load(in);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        boolean changed = !served.equals(mActive);
        mActive = served;
        return Tasks.forResult(changed);
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>(mActive.stringPropertyNames());
        keys.removeIf(key -> prefix != null && !key.startsWith(prefix));
        return keys;
    }

    public String getString(String key) {
        return mActive.getProperty(key, "");
    }
}
