/*
 * Checks where the activity starts the game from, by finding its "Starting game at:" line under
 * the GameActivity log tag. The sources tested are the folder of a VIEW intent's file URI, the OBB
 * file named from manifest metadata, an asset pack path, and a lovegame folder in external files.
 * Each test sets up just one source before starting.
 */
package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class KRGameActivityStartTest {
    /**
     * Matches the whole message, so the logged path must equal the given one exactly.
     */
    private static boolean gameStartedAt(String path) {
        return ShadowLog.getLogsForTag("GameActivity").stream()
                .anyMatch(l -> l.msg.equals("Starting game at: " + path));
    }

    @Test
    public void startsTheGameInTheFolderOfAViewIntent() {
        File folder = new File(System.getProperty("java.io.tmpdir"), "kr-game-folder");

        KRTestGame.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(folder)));

        assertTrue(gameStartedAt(folder.getPath()));
    }

    @Test
    public void startsTheGameFromTheObbThatTheManifestNames() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        // Robolectric's mutable package info lets the test add manifest metadata before the
        // activity reads it.
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putBoolean("obb_provided", true);
        meta.putInt("version_code", 43);

        KRTestGame.start();

        // The OBB name joins main, the version_code value and the package name, ending in .obb;
        // with 43 that is main.43.<package>.obb.
        assertTrue(gameStartedAt(new File(app.getObbDir(), "main.43." + app.getPackageName() + ".obb").getPath()));
    }

    @Test
    public void startsFromTheAssetPacksWhenThePackOfTheArchitectureIsNotThereYet() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Names a base pack and a gc32 pack; the log then shows the start going to the gc32 path
        // inside assets.
        meta.putString("asset_pack", "base");
        meta.putString("gc32_pack", "gc32");

        KRTestGame.start();

        assertTrue(ShadowLog.getLogsForTag("GameActivity").stream()
                .anyMatch(l -> l.msg.startsWith("Starting game at: ") && l.msg.endsWith(":/assets/gc32")));
    }

    @Test
    public void startsTheGameFromTheLovegameFolder() throws Exception {
        File games = RuntimeEnvironment.getApplication().getExternalFilesDir("games");
        File main = new File(games, "lovegame/main.lua");
        assertTrue(main.getParentFile().mkdirs() && main.createNewFile());

        KRTestGame.start();

        // The start path is the lovegame folder with a trailing slash, not main.lua itself.
        assertTrue(gameStartedAt(games.getPath() + "/lovegame/"));
    }
}
