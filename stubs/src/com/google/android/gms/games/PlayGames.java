/*
 * Stand-in for the Play Games v2 clients' entry point (served only as an Android archive). It also
 * holds the Play Games "server" of the running app, in memory: the player signed in, the saved
 * games by name, the names of those open, the achievements unlocked and the best score of each
 * leaderboard.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public final class PlayGames {
    static String sPlayerId; // null until an interactive sign-in
    static final Map<String, Snapshot> sSaves = new LinkedHashMap<>();
    static final Set<String> sOpen = new HashSet<>();
    static final TreeSet<String> sUnlocked = new TreeSet<>();
    static final Map<String, Long> sScores = new HashMap<>();
    private static Context sApp;

    /** Another app (each Robolectric test has its own) starts on a clean server. */
    private static void use(Activity activity) {
        if (sApp != activity.getApplicationContext()) {
            sApp = activity.getApplicationContext();
            sPlayerId = null;
            sSaves.clear();
            sOpen.clear();
            sUnlocked.clear();
            sScores.clear();
        }
    }

    /** A server call: fails with status 4 (sign-in required) before a sign-in, else with what it throws. */
    static <T> Task<T> call(Callable<T> call) {
        try {
            if (sPlayerId == null) {
                throw new ApiException(new Status(4));
            }
            return Tasks.forResult(call.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        use(activity);
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        use(activity);
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        use(activity);
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        use(activity);
        return new LeaderboardsClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        use(activity);
        return new SnapshotsClient();
    }
}
