/*
 * Robolectric tests that drive consent through the activity's service 4, using test devices and
 * test geographies. They sync, show the form and show the options, then check the status number
 * and the consent mode string each step leaves. One test passes those values to service 51 and
 * checks what FirebaseAnalytics logs. KRTestGame.awaitRequest runs a request until it ends, and
 * its result is compared with 0 or 83.
 */
package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KRConsentTest {
    @Test
    public void inTheEeaConsentIsRequiredAndTheFormObtainsIt() {
        KRGameActivity game = KRTestGame.start();
        assertTrue(game.initService(4));
        game.addConsentTestDevice(4, "TEST-DEVICE");
        game.addConsentTestGeography(4, "eea");

        assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestSyncConsentStatus(4)));
        // Under the eea test geography the status reads 2 after the sync and 3 after the form.
        assertEquals(2, game.getConsentStatus(4));
        assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestShowConsentForm(4)));
        assertEquals(3, game.getConsentStatus(4));
        assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestShowConsentOptions(4)));
    }

    @Test
    public void consentModeValuesFollowTheStatusAndSetTheAnalyticsConsent() {
        KRGameActivity game = KRTestGame.start();
        game.initService(4);
        assertTrue(game.initService(51));
        game.addConsentTestGeography(4, "eea");

        assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestSyncConsentStatus(4)));
        // The mode values are compared as four-character strings: 2222 after the sync, 1111 after
        // the form.
        assertEquals("2222", game.getConsentModeValues(4));
        assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestShowConsentForm(4)));
        String values = game.getConsentModeValues(4);
        assertEquals("1111", values);
        // Passing 1111 to service 51 logs all four consent types GRANTED, which is read back
        // through KRFirebaseServicesTest.lastLog.
        game.setAnalyticsConsent(51, false, values);
        assertEquals("Consent {AD_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=GRANTED,"
                + " ANALYTICS_STORAGE=GRANTED}", KRFirebaseServicesTest.lastLog("FirebaseAnalytics"));
    }

    @Test
    public void formNeedsASyncOutsideTheEeaNothingIsRequiredAndResetForgets() {
        KRGameActivity game = KRTestGame.start();
        game.initService(4);
        // Before any sync the form request returns -1 instead of a request id, so there is nothing
        // to await.
        assertEquals(-1, game.createRequestShowConsentForm(4));

        game.addConsentTestGeography(4, "not_eea");
        assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestSyncConsentStatus(4)));
        assertEquals(1, game.getConsentStatus(4));
        // Outside the EEA the options request ends with 83, not 0.
        assertEquals(83, KRTestGame.awaitRequest(game, game.createRequestShowConsentOptions(4)));

        // Reset takes the status back to 0 at once, without a request.
        game.resetConsentStatus(4);
        assertEquals(0, game.getConsentStatus(4));
    }
}
