/*
 * Tests rewarded video ads for the Chartboost, AdColony and AdMob services through the game
 * activity, using SDK stubs that answer on the main looper. Each test sets service params with
 * setServiceParam before initService. It then lets the posted set-up run, caches an ad for
 * "zone-1" and waits until hasVideoAd holds. Finally it shows the ad through a request whose final
 * status 0 means the reward came.
 */
package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KRVideoAdsTest {
    /**
     * Each key is followed by its value, and start reads them two at a time. AdColony is
     * configured with zone-1, so its stub fills only that zone.
     */
    private static final String[] ALL_PARAMS = {"admob_unitid", "unit-1", "adcolony_appid", "app-1",
            "adcolony_zoneids", "zone-1", "chartboost_appid", "app-1", "chartboost_signature", "sig-1"};

    private static KRGameActivity start(String... params) {
        KRGameActivity game = KRTestGame.start();
        for (int i = 0; i < params.length; i += 2) {
            game.setServiceParam(params[i], params[i + 1]);
        }
        return game;
    }

    /** Inits the service, lets its set-up run, then caches, shows and checks the reward. */
    private static void showsARewardedVideo(int id) {
        KRGameActivity game = start(ALL_PARAMS);
        assertTrue(game.initService(id));
        // A supplier that is always true idles the main looper exactly once, which runs the tasks
        // that initService posted before caching starts.
        KRTestGame.runUntil(() -> true);
        game.cacheVideoAd(id, "zone-1");
        // Caching is answered later on the main looper, so the test waits for hasVideoAd instead
        // of checking it at once.
        assertTrue(KRTestGame.runUntil(() -> game.hasVideoAd(id, "zone-1")));
        int request = game.createRequestShowVideoAd(id, "zone-1");
        assertTrue(request > 0);
        assertEquals(0, KRTestGame.awaitRequest(game, request));
    }

    @Test
    public void chartboostRewardsAShownVideo() {
        showsARewardedVideo(KRRequest.SRV_CHARTBOOST);
    }

    @Test
    public void adColonyRewardsAShownVideo() {
        showsARewardedVideo(KRRequest.SRV_ADCOLONY);
    }

    @Test
    public void adMobRewardsAShownVideo() {
        showsARewardedVideo(KRRequest.SRV_ADMOB);
    }

    @Test
    public void adMobShowsTheAdItHeldWhenACacheCallCameJustBefore() {
        KRGameActivity game = start(ALL_PARAMS);
        assertTrue(game.initService(KRRequest.SRV_ADMOB));
        KRTestGame.runUntil(() -> true);
        game.cacheVideoAd(KRRequest.SRV_ADMOB, "zone-1");
        assertTrue(KRTestGame.runUntil(() -> game.hasVideoAd(KRRequest.SRV_ADMOB, "zone-1")));

        // A second cache call comes just before the show, and the show must still use the ad
        // already held and succeed.
        game.cacheVideoAd(KRRequest.SRV_ADMOB, "zone-1");
        int request = game.createRequestShowVideoAd(KRRequest.SRV_ADMOB, "zone-1");
        assertEquals(0, KRTestGame.awaitRequest(game, request));
    }

    @Test
    public void initWithoutItsParamsAnswersFalse() {
        // Each network lacks one of its params: AdMob its unit, the others their second key.
        KRGameActivity game = start("admob_appid", "app-1", "adcolony_appid", "app-1", "chartboost_appid", "app-1");
        // Every service id from SRV_CHARTBOOST to SRV_ADMOB is tried, and each initService must
        // answer false.
        for (int id = KRRequest.SRV_CHARTBOOST; id <= KRRequest.SRV_ADMOB; id++) {
            assertFalse("service " + id, game.initService(id));
        }
    }

    @Test
    public void showWithNothingCachedReturnsMinusOneAndMakesNoRequest() {
        KRGameActivity game = start(ALL_PARAMS);
        // The request manager is a single shared instance, so the count is taken first and
        // compared afterwards instead of being expected to be zero.
        int requests = KRRequestsManager.getInstance().getRequestsByType(KRRequest.REQ_TYPE_AD_REWARD_SHOW).size();
        for (int id = KRRequest.SRV_CHARTBOOST; id <= KRRequest.SRV_ADMOB; id++) {
            assertTrue(game.initService(id));
            KRTestGame.runUntil(() -> true);
            assertEquals("service " + id, -1, game.createRequestShowVideoAd(id, "zone-1"));
        }
        assertEquals(requests, KRRequestsManager.getInstance().getRequestsByType(KRRequest.REQ_TYPE_AD_REWARD_SHOW).size());
    }
}
