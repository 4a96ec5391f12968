/*
 * Tests the service with id 1: sign-in, sign-out, save slots kept in the cloud, achievements and
 * leaderboards. signedIn starts the activity, signs in and polls until a cloud identity appears.
 * push writes a slot named slot_N.lua from its zero-based index, and sync refreshes the cache of
 * three slots; both assert status 0. Slots are read back with getCachedSlot, which gives null for
 * an empty slot.
 */
package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class KRGps2Test {
    private static KRGameActivity signedIn() {
        KRGameActivity game = KRTestGame.start();
        assertTrue(game.initService(1));
        game.doServiceSignIn(1);
        assertTrue(KRTestGame.runUntil(() -> !game.getCloudIdentity(1).isEmpty()));
        return game;
    }

    private static void push(KRGameActivity game, int slot, int progress, String data, boolean overwrite) {
        // Index 0 is stored as slot_1.lua, so the file names count from one.
        int id = game.createRequestPushSlot(1, slot, "slot_" + (slot + 1) + ".lua", progress, data, overwrite);
        assertEquals(0, KRTestGame.awaitRequest(game, id));
    }

    private static void sync(KRGameActivity game) {
        // Passes one entry for each of the three slots, all of them 0.
        assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestSyncSlots(1, new int[] {0, 0, 0})));
    }

    @Test
    public void signsInSilentlyOnlyAfterAnInteractiveSignInAndSignsOut() {
        KRGameActivity game = KRTestGame.start();
        game.initService(1);
        // Idling lets any start-up sign-in attempt finish; the service stays signed out because no
        // interactive sign-in has happened yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, game.getServiceStatus(1));
        assertEquals("", game.getCloudIdentity(1));

        game.doServiceSignIn(1);
        // Once signed in, the identity starts with "g".
        assertTrue(KRTestGame.runUntil(() -> game.getServiceStatus(1) == 1 && game.getCloudIdentity(1).startsWith("g")));

        game.doServiceSignOut(1);
        // Sign-out takes effect at once: the status and the identity reset without waiting.
        assertEquals(0, game.getServiceStatus(1));
        assertEquals("", game.getCloudIdentity(1));
    }

    @Test
    public void pushedSlotsSyncBackAndADeletedSlotIsGone() {
        KRGameActivity game = signedIn();
        push(game, 0, 4, "version_string=1 a", false);
        push(game, 2, 7, "version_string=1 c", false);
        sync(game);
        assertEquals("version_string=1 a", game.getCachedSlot(1, 0));
        assertNull(game.getCachedSlot(1, 1));
        assertEquals("version_string=1 c", game.getCachedSlot(1, 2));

        assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestDeleteSlot(1, 2)));
        sync(game);
        assertNull(game.getCachedSlot(1, 2));
        // Deleting an already empty slot still succeeds.
        assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestDeleteSlot(1, 2)));
    }

    @Test
    public void aSaveFurtherAlongIsKeptUnlessOverwriteOrItIsOld() {
        KRGameActivity game = signedIn();
        push(game, 0, 10, "version_string=1 ten", false);
        // A push with less progress than the stored save is not applied without overwrite.
        push(game, 0, 8, "version_string=1 eight", false);
        sync(game);
        assertEquals("version_string=1 ten", game.getCachedSlot(1, 0));
        // With overwrite, the lower-progress save replaces the stored one.
        push(game, 0, 8, "version_string=1 eight", true);
        sync(game);
        assertEquals("version_string=1 eight", game.getCachedSlot(1, 0));

        // An old save (no version_string) at most 3 ahead is overwritten.
        push(game, 1, 10, "old", false);
        // 10 minus 7 is 3, the largest gap at which the old save still gives way.
        push(game, 1, 7, "version_string=1 seven", false);
        sync(game);
        assertEquals("version_string=1 seven", game.getCachedSlot(1, 1));
    }

    @Test
    public void achievementsAndScoresShowOnTheirScreensAndResult10001SignsOut() {
        KRGameActivity game = signedIn();
        game.unlockAchievement(1, "ach_first");
        game.submitScore(1, "lb_main", 120);
        game.showAchievements(1);
        game.showLeaderboard(1, "lb_main");
        // Idling lets the queued screens start, so the shadow records them.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(game);
        // The latest started comes first.
        ShadowActivity.IntentForResult leaderboard = shadow.getNextStartedActivityForResult();
        // 9003 and 9002 are the request codes of the leaderboard and achievement screens.
        assertEquals(9003, leaderboard.requestCode);
        assertEquals("lb_main", leaderboard.intent.getStringExtra("leaderboard"));
        // The submitted score travels as a long extra.
        assertEquals(120L, leaderboard.intent.getSerializableExtra("score"));
        ShadowActivity.IntentForResult achievements = shadow.getNextStartedActivityForResult();
        assertEquals(9002, achievements.requestCode);
        assertEquals("[ach_first]", achievements.intent.getStringArrayListExtra("unlocked").toString());

        // Delivering result code 10001 to the achievement screen signs the service out.
        shadow.receiveResult(achievements.intent, 10001, null);
        assertEquals(0, game.getServiceStatus(1));
    }
}
