/*
 * Exercises service 31 through the game activity. start() shows that init fails until the
 * e2w_appid param is set, then returns the ready game. Each test runs requests through
 * KRTestGame.awaitRequest, where 0 is success, and checks either the activity's cache or the
 * E2WSdk store itself.
 */
package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrozo.android.kr.service.KRRequest;

import e2w.sdk.E2WSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KRE2WSdkTest {
    private static KRGameActivity start() {
        KRGameActivity game = KRTestGame.start();
        assertFalse(game.initService(31));
        game.setServiceParam("e2w_appid", "app31");
        assertTrue(game.initService(31));
        return game;
    }

    @Test
    public void authThenIsAuthThenDeauth() {
        KRGameActivity game = start();
        assertFalse(game.isAuth(31));
        assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestDoAuth(31)));
        assertTrue(game.isAuth(31));
        game.doDeauth(31);
        assertFalse(game.isAuth(31));
    }

    @Test
    public void cloudFilesPushedPlainOrCompressedPullBackThenDelete() {
        KRGameActivity game = start();
        String content = "gold = 7\nname = \"Añá\"";
        for (boolean compress : new boolean[] {false, true}) {
            String name = "save_" + compress;
            assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestPushCloudFile(31, name, content, compress)));
            byte[][] stored = new byte[1][];
            // Reads the stored bytes straight from the SDK to see how the push encoded them; the
            // callback comes later, hence the polling that follows.
            E2WSdk.download(name, (data, error) -> stored[0] = data);
            assertTrue(KRTestGame.runUntil(() -> stored[0] != null));
            // Only a compressed push starts with the two gzip header bytes. The non-ASCII content
            // would expose any charset loss on the round trip.
            assertEquals(compress, stored[0][0] == (byte) 0x1f && stored[0][1] == (byte) 0x8b);

            // Pushing does not fill the cache; only a pull does.
            assertNull(game.getCachedCloudFile(31, name));
            assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestPullCloudFile(31, name)));
            assertEquals(content, game.getCachedCloudFile(31, name));

            assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestDeleteCloudFile(31, name)));
            assertNull(game.getCachedCloudFile(31, name));
            // Once deleted, a pull fails with the pull error code instead of yielding an empty
            // file.
            assertEquals(KRRequest.REQ_ERR_CLOUDFILE_PULL, KRTestGame.awaitRequest(game, game.createRequestPullCloudFile(31, name)));
        }
    }
}
