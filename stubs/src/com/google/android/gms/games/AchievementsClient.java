/*
 * Stand-in for the Play Games v2 achievements client (served only as an Android archive). Its
 * screen is an intent that lists the achievements unlocked.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class AchievementsClient {
    public void unlock(String id) {
        PlayGames.call(() -> PlayGames.sUnlocked.add(id));
    }

    public Task<Intent> getAchievementsIntent() {
        return PlayGames.call(() -> new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
                .putStringArrayListExtra("unlocked", new ArrayList<>(PlayGames.sUnlocked)));
    }
}
