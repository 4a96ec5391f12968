/*
 * Stand-in for the E2W SDK (not to be had here): sign-in and cloud files. Sign-in always succeeds
 * and makes a new user id; the cloud keeps its files in memory, by name; a missing file fails its
 * download. Results come later, on the main looper.
 */
package e2w.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public final class E2WSdk {
    /** error is null on success. */
    public interface Callback<T> {
        void onResult(T result, String error);
    }

    private static final HashMap<String, byte[]> sFiles = new HashMap<>();
    private static String sUserId;

    public static void init(String appId) {
        Log.d("E2WSdk", "init " + appId);
    }

    public static void login(Callback<String> callback) {
        later(() -> {
            sUserId = UUID.randomUUID().toString();
            callback.onResult(sUserId, null);
        });
    }

    public static boolean isLoggedIn() {
        return sUserId != null;
    }

    public static void logout() {
        sUserId = null;
    }

    public static void upload(String name, byte[] data, Callback<Void> callback) {
        later(() -> {
            sFiles.put(name, data.clone());
            callback.onResult(null, null);
        });
    }

    public static void download(String name, Callback<byte[]> callback) {
        later(() -> {
            byte[] data = sFiles.get(name);
            callback.onResult(data == null ? null : data.clone(), data == null ? "no such file: " + name : null);
        });
    }

    public static void delete(String name, Callback<Void> callback) {
        later(() -> {
            sFiles.remove(name);
            callback.onResult(null, null);
        });
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
