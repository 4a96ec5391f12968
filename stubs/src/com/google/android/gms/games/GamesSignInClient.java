/* Stand-in for the Play Games v2 sign-in client (served only as an Android archive). */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Random;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.sPlayerId != null));
    }

    /** The player picks an account at once; its player id is made on the first sign-in. */
    public Task<AuthenticationResult> signIn() {
        if (PlayGames.sPlayerId == null) {
            PlayGames.sPlayerId = "g" + new Random().nextInt(Integer.MAX_VALUE);
        }
        return isAuthenticated();
    }
}
