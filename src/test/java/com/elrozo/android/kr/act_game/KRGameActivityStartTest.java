package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class KRGameActivityStartTest {
    @Test
    public void startsTheGameInTheFolderOfAViewIntent() {
        File folder = new File(System.getProperty("java.io.tmpdir"), "kr-game-folder");

        KRTestGame.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(folder)));

        assertTrue(ShadowLog.getLogsForTag("GameActivity").stream()
                .anyMatch(l -> l.msg.equals("Starting game at: " + folder.getPath())));
    }
}
