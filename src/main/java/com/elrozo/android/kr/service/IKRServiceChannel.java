package com.elrozo.android.kr.service;

/**
 * A distribution channel's own features: its quit prompt, more games, name, user and urls.
 */
public interface IKRServiceChannel {
    int createRequestQuitGame();
    String checkQuitGameStatus();
    void debugSetQuitGameStatus(String status);
    boolean shouldHideQuitPrompt();

    boolean hasMoreGames();
    void showMoreGames();

    String getChannelName();
    String getChannelUserID();
    String getChannelUrl(String url);
    void openChannelUrl(String url);
}
