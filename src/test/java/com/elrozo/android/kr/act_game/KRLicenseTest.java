package com.elrozo.android.kr.act_game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedMessageQueue;

@RunWith(RobolectricTestRunner.class)
public class KRLicenseTest {
    /** Runs main looper tasks one at a time until the refusal, so nothing posted after it runs. */
    private static void runUntilRefused(KRGameActivity game) {
        for (int i = 0; i < 100 && game.getLicenseStatus(3) != 2; i++)
            shadowOf(getMainLooper()).runOneTask();
        assertEquals(2, game.getLicenseStatus(3));
    }

    @Test
    public void checkRequestEndsRefusedWithNoData() {
        KRGameActivity game = KRTestGame.start();
        assertTrue(game.initService(3));
        int req = game.createRequestCheckLicense(3);
        assertEquals(-1, game.getLicenseStatus(3));

        runUntilRefused(game);
        assertEquals(0, game.getRequestStatus(req));
        assertNull(game.getLicenseData(3));
        assertNull(game.getLicensePayload(3));
        // Neither paywall nor close for a check made through a request.
        assertNull(shadowOf(game).getLastIntentSenderRequest());
        assertTrue(shadowOf(getMainLooper()).isIdle());
    }

    @Test
    public void enforceLicenseShowsThePaywallAndPostsTheClose() {
        KRGameActivity game = KRTestGame.start();
        game.initService(3);
        game.enforceLicense(3);

        runUntilRefused(game);
        assertNotNull(shadowOf(game).getLastIntentSenderRequest());
        // The close (finish, System.exit) waits on the main looper; it is dropped unrun.
        assertFalse(shadowOf(getMainLooper()).isIdle());
        ((ShadowPausedMessageQueue) shadowOf(getMainLooper().getQueue())).reset();
        assertFalse(game.isFinishing());
    }
}
