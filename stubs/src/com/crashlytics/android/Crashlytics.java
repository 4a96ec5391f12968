/*
 * Stand-in for the Crashlytics crash reporter: keeps the log, the custom keys and the collection
 * flag. crash() throws, as the real one crashes the app, after writing to the Android log the
 * report it would send when collection is on.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Crashlytics {
    private static final Crashlytics sInstance = new Crashlytics();
    private static final StringBuilder sLog = new StringBuilder();
    private static final Map<String, String> sKeys = new TreeMap<>();
    private static boolean sCollect = true;

    public static Crashlytics getInstance() {
        return sInstance;
    }

    public static void log(String msg) {
        sLog.append(msg).append('\n');
    }

    public static void setString(String key, String value) {
        sKeys.put(key, value);
    }

    public static void setCrashlyticsCollectionEnabled(boolean enabled) {
        sCollect = enabled;
    }

    public void crash() {
        if (sCollect) {
            Log.e("Crashlytics", "Crash report, keys " + sKeys + ", log:\n" + sLog);
        }
        throw new RuntimeException("Crashlytics test crash");
    }
}
