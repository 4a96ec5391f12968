/*
 * Tests service 71 (quit prompt, more-games link, channel URL and user, game assistant view)
 * through the game activity. start checks that initService(71) fails until "yodo1_appkey" is set
 * and succeeds after it. answerQuitPrompt creates a quit request, waits for a new AlertDialog,
 * clicks one of its buttons and returns the request's final status.
 */
package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.elrozo.android.kr.service.KRRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KRYodo1SdkTest {
    private static KRGameActivity start() {
        KRGameActivity game = KRTestGame.start();
        assertFalse(game.initService(71));
        game.setServiceParam("yodo1_appkey", "key71");
        assertTrue(game.initService(71));
        return game;
    }

    private static int answerQuitPrompt(KRGameActivity game, int button) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        int id = game.createRequestQuitGame(71);
        assertTrue(KRTestGame.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        // The quit request stays pending (status 1) for as long as the dialog is open.
        assertEquals(1, game.getRequestStatus(id));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return KRTestGame.awaitRequest(game, id);
    }

    @Test
    public void quitPromptDeclinedThenConfirmedAndDebugStatus() {
        KRGameActivity game = start();
        assertTrue(game.shouldHideQuitPrompt(71));

        // Declining ends the request with REQ_ERR_QUIT and leaves the quit status at "".
        // Confirming ends it with 0 and sets the status to "quit".
        assertEquals(KRRequest.REQ_ERR_QUIT, answerQuitPrompt(game, AlertDialog.BUTTON_NEGATIVE));
        assertEquals("", game.checkQuitGameStatus(71));
        assertEquals(0, answerQuitPrompt(game, AlertDialog.BUTTON_POSITIVE));
        assertEquals("quit", game.checkQuitGameStatus(71));

        // The debug setter overrides the quit status directly, without a prompt.
        game.debugSetQuitGameStatus(71, "stay");
        assertEquals("stay", game.checkQuitGameStatus(71));
    }

    @Test
    public void moreGamesChannelUrlAndUser() {
        KRGameActivity game = start();
        assertTrue(game.hasMoreGames(71));
        game.showMoreGames(71);
        Intent more = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://more-games.example/", more.getDataString());

        String url = game.getChannelUrl(71, "https://a.example/news?id=7");
        // The URL already has a query, so the channel is appended with "&": "...?id=7" becomes
        // "...?id=7&channel=standin".
        assertEquals("https://a.example/news?id=7&channel=standin", url);
        game.openChannelUrl(71, "https://a.example/news?id=7");
        // openChannelUrl starts a view intent with the same URL that getChannelUrl builds.
        assertEquals(url, shadowOf(game).getNextStartedActivity().getDataString());

        assertEquals("standin", game.getChannelName(71));
        assertFalse(game.getChannelUserID(71).isEmpty());
    }

    @Test
    public void assistantShowAndHide() {
        KRGameActivity game = start();
        View decor = game.getWindow().getDecorView();
        game.showGameAssistant(71);
        // The assistant is a view tagged "yodo1_assistant" under the decor view, and hiding it
        // removes that view.
        assertNotNull(decor.findViewWithTag("yodo1_assistant"));
        game.hideGameAssistant(71);
        assertNull(decor.findViewWithTag("yodo1_assistant"));
    }
}
