/*
 * Checks the activity's device queries under Robolectric's emulated device. getSystemProperty
 * answers each known key and gives an empty string for unknown or null keys, and GMT_OFFSET
 * follows the JVM default time zone. The MD5, currency, save-path and store-page helpers are also
 * checked against fixed expected results.
 */
package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class KRGameActivityDeviceTest {
    @Test
    public void answersEachSystemPropertyKey() {
        KRGameActivity game = KRTestGame.start();

        // These exact values come from the emulated device: API level, en_US locale, 160 dpi and a
        // safe area with no insets.
        assertEquals("35", game.getSystemProperty("API_LEVEL"));
        assertEquals(Build.VERSION.RELEASE, game.getSystemProperty("OS_VERSION"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, game.getSystemProperty("DEVICE_MODEL"));
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), game.getSystemProperty("DEVICE_CPU_CORES"));
        assertEquals("en_US", game.getSystemProperty("CURRENT_LOCALE"));
        assertEquals("0,0,0,0", game.getSystemProperty("SAFE_AREA"));
        assertEquals("160", game.getSystemProperty("DENSITY_DPI"));
        // These depend on the emulated hardware, so only non-emptiness is checked.
        for (String key : new String[] {"HAS_PERMANENT_MENU_KEY", "PHONE_TYPE", "X_DPI", "Y_DPI",
                "X_PIXELS", "Y_PIXELS", "DIAGONAL_SIZE_INCHES", "DEVICE_RAM"}) {
            assertTrue(key, !game.getSystemProperty(key).isEmpty());
        }
        // Loggerhead mode is off without asset packs: its values stay blank.
        assertEquals("", game.getSystemProperty("LOGGERHEAD_ID"));
        assertEquals("", game.getSystemProperty("NO_SUCH_KEY"));
        // A null key answers the empty string, like an unknown key, rather than throwing.
        assertEquals("", game.getSystemProperty(null));
    }

    @Test
    public void gmtOffsetCarriesTheSignOfTheZone() {
        KRGameActivity game = KRTestGame.start();
        // The default zone is JVM-wide, so it is restored in finally to keep other tests
        // unaffected.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // Offsets print as a sign, two-digit hours and minutes. Half-hour zones, negative
            // zones and a zero offset all keep that form.
            assertEquals("GMT+05:30", game.getSystemProperty("GMT_OFFSET"));
            TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
            assertEquals("GMT-05:00", game.getSystemProperty("GMT_OFFSET"));
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("GMT+00:00", game.getSystemProperty("GMT_OFFSET"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void digestsCurrencyMarketAndSaveFileName() throws Exception {
        // Adds an external storage root before the activity starts, since the save path checked
        // below lies in the OBB directory.
        ShadowEnvironment.addExternalDir("sdcard");
        KRGameActivity game = KRTestGame.start();
        File file = File.createTempFile("game", ".txt");
        Files.write(file.toPath(), "hello\n".getBytes());

        // The expected values are the hex MD5 digests of the bytes written to the file and of
        // "abc".
        assertEquals("b1946ac92492d2347c6235b4d2611184", game.getFileMD5(file.getPath()));
        // A missing file yields an empty digest rather than an error.
        assertEquals("", game.getFileMD5(file.getPath() + ".missing"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", game.getStringMD5("abc"));
        // Amounts are in micros: 1990000 micros is 1.99 of the currency.
        assertEquals("$1.99", game.getFormattedCurrency(1990000, "USD"));
        // An unknown currency code gives null, not an empty string.
        assertNull(game.getFormattedCurrency(1990000, "NOT_A_CODE"));
        assertEquals(new File(game.getObbDir(), "save.dat").getPath(),
                KRGameActivity.generateSaveFileName(game, "save.dat"));

        game.launchMarket();
        // The activity shadow captures the started intent instead of launching it.
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + game.getPackageName(), market.getDataString());
    }
}
