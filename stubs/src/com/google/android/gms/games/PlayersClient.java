/* Stand-in for the Play Games v2 players client (served only as an Android archive). */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return PlayGames.call(() -> new Player(PlayGames.sPlayerId));
    }
}
