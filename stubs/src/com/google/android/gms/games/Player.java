/* Stand-in for the Play Games v2 player (served only as an Android archive). */
package com.google.android.gms.games;

public class Player {
    private final String mPlayerId;

    Player(String playerId) {
        mPlayerId = playerId;
    }

    public String getPlayerId() {
        return mPlayerId;
    }
}
