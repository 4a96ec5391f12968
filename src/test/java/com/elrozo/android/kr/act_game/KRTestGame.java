package com.elrozo.android.kr.act_game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Test helper: starts KRGameActivity as Android would and lets the main looper run, with what
 * background threads post to it, for a bounded time.
 */
final class KRTestGame {
    private static final long TIMEOUT_MS = 5000;

    private KRTestGame() {
    }

    static KRGameActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static KRGameActivity start(Intent intent) {
        return Robolectric.buildActivity(KRGameActivity.class, intent).setup().get();
    }

    /** Runs the main looper until done() holds; false if it does not within the timeout. */
    static boolean runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until the request is no longer pending; returns its status. */
    static int awaitRequest(KRGameActivity game, int requestId) {
        runUntil(() -> game.getRequestStatus(requestId) != 1);
        return game.getRequestStatus(requestId);
    }
}
