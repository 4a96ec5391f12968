/*
 * Stand-in for the Play Games v2 leaderboards client (served only as an Android archive). Its
 * screen is an intent with the leaderboard id and the player's best score there.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    public void submitScore(String leaderboardId, long score) {
        PlayGames.call(() -> PlayGames.sScores.merge(leaderboardId, score, Math::max));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return PlayGames.call(() -> new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra("leaderboard", leaderboardId).putExtra("score", PlayGames.sScores.get(leaderboardId)));
    }
}
