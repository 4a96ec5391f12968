/*
 * Tests the Firebase-backed services, deep links and crash reports through KRGameActivity,
 * addressing each service by its numeric id. Results are read back from the activity's getters or
 * from Robolectric's ShadowLog, where lastLog returns the newest message for a tag or null if
 * there is none. Asynchronous work is flushed either by polling with KRTestGame.runUntil or by
 * idling the main looper. Permission state is set through Robolectric's package manager and
 * application shadows before the service reads it at init.
 */
package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elrozo.android.kr.service.impl.firebase_a.KRFirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Hashtable;
import java.util.List;

/** Firebase parts (50 to 53), deep links (90) and crash reports (99). */
@RunWith(RobolectricTestRunner.class)
public class KRFirebaseServicesTest {
    /**
     * The runtime permission that every messaging flag and permission request in these tests
     * refers to.
     */
    private static final String POST = Manifest.permission.POST_NOTIFICATIONS;

    static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Only the newest message matters, since each assertion follows the single call that
        // logged it.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static KRGameActivity view(String uri) {
        return KRTestGame.start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Test
    public void remoteConfigSyncServesTheDataFileValues() {
        KRGameActivity game = KRTestGame.start();
        assertTrue(game.initService(50));

        assertEquals(0, KRTestGame.awaitRequest(game, game.createRequestSyncRemoteConfig(50)));
        // Keys come back joined into one string, with a comma after every key including the last.
        assertEquals("event_enabled,max_level,welcome_message,", game.getRemoteConfigKeys(50));
        assertEquals("30", game.getRemoteConfigString(50, "max_level"));
    }

    @Test
    public void analyticsLogsEventsWithTheirParameters() {
        KRGameActivity game = KRTestGame.start();
        assertTrue(game.initService(51));

        game.logAnalyticsEvent(51, "level_start", "level", "3");
        assertEquals("Event level_start Bundle[{level=3}]", lastLog("FirebaseAnalytics"));
        // An empty parameter key logs the event with no bundle at all, so the value "x" is
        // dropped.
        game.logAnalyticsEvent(51, "open", "", "x");
        assertEquals("Event open null", lastLog("FirebaseAnalytics"));
        // A key without a value gets "."
        game.logAnalyticsEventMultiparam(51, "level_end", "stars==3;;hard");
        // "stars==3" still yields stars=3, and the empty entry between the two semicolons adds
        // nothing to the bundle.
        assertEquals("Event level_end Bundle[{hard=., stars=3}]", lastLog("FirebaseAnalytics"));
        // The analytics user id comes back empty in this environment.
        assertEquals("", game.getAnalyticsUID(51));
    }

    @Test
    public void analyticsConsentModeOverridesEachTypeOfHasConsent() {
        // Built directly rather than through the activity so that setAnalyticsConsent can be
        // called on it; an empty param table is enough for init.
        KRFirebaseAnalytics analytics = new KRFirebaseAnalytics();
        analytics.initService(new Hashtable<>(), KRTestGame.start());

        // Each call logs the full consent map it applied, so the newest log line shows the effect
        // of that call alone.
        analytics.setAnalyticsConsent(false, "0123");
        assertEquals("Consent {AD_STORAGE=DENIED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=DENIED,"
                + " ANALYTICS_STORAGE=GRANTED}", lastLog("FirebaseAnalytics"));
        analytics.setAnalyticsConsent(true, "2x0");
        assertEquals("Consent {AD_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=GRANTED,"
                + " ANALYTICS_STORAGE=GRANTED}", lastLog("FirebaseAnalytics"));
        // Adding a fourth character to the mode string turns ad storage back to denied, even with
        // consent true.
        analytics.setAnalyticsConsent(true, "2x0a");
        assertEquals("Consent {AD_STORAGE=DENIED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=GRANTED,"
                + " ANALYTICS_STORAGE=GRANTED}", lastLog("FirebaseAnalytics"));
    }

    @Test
    public void pushGivesTokenIdsAndPermissionFlags() {
        KRGameActivity game = KRTestGame.start();
        assertTrue(game.initService(52));

        // The token and the installation id arrive asynchronously, so the test polls until both
        // are set.
        assertTrue(KRTestGame.runUntil(() -> game.getMessagingToken(52) != null
                && !game.getMessagingIds(52).isEmpty()));
        assertFalse(game.getMessagingToken(52).isEmpty());
        assertTrue(game.getMessagingIds(52).matches("Firebase Installation ID:.+"));
        assertFalse(game.getMessagingPermissionGranted(52));
        // With the permission not granted and no rationale flag, asking for the permission is
        // still advised.
        assertTrue(game.getMessagingShouldRequestPermission(52));
        assertFalse(game.getMessagingShouldShowRationale(52));
    }

    @Test
    public void permissionFlagsFollowRationaleAndGrant() {
        KRGameActivity game = KRTestGame.start();
        // Forces the rationale answer for the notification permission before the service reads it
        // at init.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(POST, true);
        game.initService(52);
        assertTrue(game.getMessagingShouldRequestPermission(52));
        assertTrue(game.getMessagingShouldShowRationale(52));

        // The grant applies to activities started afterwards, hence the second activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST);
        KRGameActivity granted = KRTestGame.start();
        granted.initService(52);
        assertTrue(granted.getMessagingPermissionGranted(52));
        assertFalse(granted.getMessagingShouldRequestPermission(52));
        assertFalse(granted.getMessagingShouldShowRationale(52));
    }

    @Test
    public void permissionRequestEndsOnItsResult() {
        KRGameActivity game = KRTestGame.start();
        game.initService(52);
        int req = game.createRequestMessagingAskPermission(52);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(POST, asked.requestedPermissions[0]);

        // A result with a different request code is ignored and leaves the request at status 1.
        game.onRequestPermissionsResult(asked.requestCode + 1, asked.requestedPermissions, new int[] {0});
        assertEquals(1, game.getRequestStatus(req));
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        // A denial still ends the request with status 0; only the granted flag reports the
        // outcome.
        assertEquals(0, game.getRequestStatus(req));
        assertFalse(game.getMessagingPermissionGranted(52));

        // A grant shows in the flags at once.
        game.createRequestMessagingAskPermission(52);
        // Reuses the earlier request code, relying on the service asking with the same code each
        // time.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        assertTrue(game.getMessagingPermissionGranted(52));
        assertFalse(game.getMessagingShouldRequestPermission(52));
    }

    @Test
    public void dynamicLinkFromTheSchemeAndFromTheODatExtra() {
        KRGameActivity game = view("ironhide://open/level3");
        game.initService(53);
        // The VIEW intent's data URI becomes the dynamic link exactly as given.
        assertEquals("ironhide://open/level3", game.getDynamicLink(53));

        // The o_dat extra wraps the link URL-encoded in its link query parameter. It is resolved
        // asynchronously, so the test polls for the decoded form.
        game.onNewIntent(new Intent().putExtra("o_dat", "https://k.page.link/?link=https%3A%2F%2Fa.example%2Fgift"));
        assertTrue(KRTestGame.runUntil(() -> game.getDynamicLink(53).equals("https://a.example/gift")));
        // Link data with no link keeps the link before it.
        game.onNewIntent(new Intent().putExtra("o_dat", "https://k.page.link/?link="));
        // Idling lets any pending resolution finish before checking that the link is unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://a.example/gift", game.getDynamicLink(53));
        // A later VIEW intent replaces the link at once, without polling.
        game.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ironhide://open/level4")));
        assertEquals("ironhide://open/level4", game.getDynamicLink(53));
    }

    @Test
    public void deepLinkAndEpochFromTheStartIntent() {
        KRGameActivity game = view("https://a.example/news?id=7");
        // The url param is the prefix a link must start with to be taken as a deep link.
        game.setServiceParam("url", "https://a.example/");
        game.initService(90);

        assertEquals("https://a.example/news?id=7", game.getDeepLink(90));
        // The epoch is only checked to be set above zero once a link has been captured.
        assertTrue(game.getDeepLinkEpoch(90) > 0);
    }

    @Test
    public void newIntentReplacesTheDeepLinkOnlyWhenItHasThePrefix() {
        KRGameActivity game = KRTestGame.start();
        game.setServiceParam("url", "https://a.example/");
        game.initService(90);
        assertEquals("", game.getDeepLink(90));
        // With no link, the link is empty and the epoch stays 0.
        assertEquals(0, game.getDeepLinkEpoch(90));

        game.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.example/shop")));
        assertEquals("https://a.example/shop", game.getDeepLink(90));
        // A link outside the prefix leaves the stored link untouched.
        game.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://b.example/shop")));
        assertEquals("https://a.example/shop", game.getDeepLink(90));
    }

    @Test
    public void crashesOnTheMainLooperReportingKeysAndLog() {
        KRGameActivity game = KRTestGame.start();
        game.setCrashCollection(true);
        game.setCrashCustomKey("loggerhead_id", "c0ffee");

        // crashWithLog posts its crash to the main looper, so nothing is thrown until the looper
        // is idled.
        game.crashWithLog("before the fall");
        RuntimeException crash = assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals("Crashing main thread", crash.getMessage());
        game.crashTest();
        crash = assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals("Crashlytics test crash", crash.getMessage());
        // The report logged for the later crash still carries the custom key and the line logged
        // before the first crash.
        String report = lastLog("Crashlytics");
        assertTrue(report, report.contains("loggerhead_id=c0ffee") && report.contains("before the fall\n"));
    }

    @Test
    public void crashWithCollectionOffSendsNoReport() {
        KRGameActivity game = KRTestGame.start();
        game.setCrashCollection(false);
        // Counting the reports first makes the check independent of anything logged before.
        int reports = ShadowLog.getLogsForTag("Crashlytics").size();

        game.crashTest();
        assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals(reports, ShadowLog.getLogsForTag("Crashlytics").size());
        // Leaves collection enabled for whatever runs next.
        game.setCrashCollection(true);
    }
}
