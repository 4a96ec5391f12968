package com.elrozo.android.kr.service;

import android.app.Activity;

/**
 * Achievements and leaderboards. The show methods start their screen from the given activity.
 */
public interface IKRServiceStats {
    void unlockAchievement(String achievementId);
    void submitScore(String leaderboardId, int score);
    void showAchievements(Activity activity);
    void showLeaderboard(Activity activity, String leaderboardId);
}
