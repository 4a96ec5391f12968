/*
 * Stand-in for the Yodo1 channel SDK (not to be had here). The channel's facts (name, more games
 * page, own quit prompt) come from yodo1_channel.properties, as a real build carries its channel's
 * config; the player's channel id is made at the first init. The quit prompt is a real dialog.
 */
package com.yodo1.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;
import java.util.UUID;

public final class Yodo1Sdk {
    public interface ExitListener {
        void onExit(boolean confirmed);
    }

    private static final String ASSISTANT = "yodo1_assistant";
    private static final Properties sChannel = new Properties();
    private static String sUserId;

    public static void init(Activity activity, String appKey) {
        try (InputStream in = Yodo1Sdk.class.getResourceAsStream("/yodo1_channel.properties")) {
            sChannel.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (sUserId == null) sUserId = UUID.randomUUID().toString();
        Log.d("Yodo1Sdk", "init " + appKey + " on channel " + getChannelName());
    }

    public static String getChannelName() {
        return sChannel.getProperty("name");
    }

    public static String getUserId() {
        return sUserId;
    }

    public static boolean hasExitDialog() {
        return Boolean.parseBoolean(sChannel.getProperty("exit_dialog"));
    }

    /** Without a prompt of its own the channel agrees at once: the game asked the player itself. */
    public static void exit(Activity activity, ExitListener listener) {
        if (!hasExitDialog()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onExit(true));
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onExit(true))
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onExit(false))
                .setCancelable(false)
                .show();
    }

    public static boolean hasMoreGames() {
        return !sChannel.getProperty("more_games", "").isEmpty();
    }

    public static void showMoreGames(Activity activity) {
        openWebPage(activity, sChannel.getProperty("more_games"));
    }

    /** The channel's own form of a url: the url marked with the channel's name. */
    public static String getChannelUrl(String url) {
        return Uri.parse(url).buildUpon().appendQueryParameter("channel", getChannelName()).toString();
    }

    public static void openWebPage(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The assistant is a small view over the game, found by its tag. */
    public static void showAssistant(Activity activity) {
        activity.runOnUiThread(() -> {
            if (activity.getWindow().getDecorView().findViewWithTag(ASSISTANT) != null) return;
            TextView view = new TextView(activity);
            view.setText(getChannelName());
            view.setTag(ASSISTANT);
            activity.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        });
    }

    public static void hideAssistant(Activity activity) {
        activity.runOnUiThread(() -> {
            View view = activity.getWindow().getDecorView().findViewWithTag(ASSISTANT);
            if (view != null) ((ViewGroup) view.getParent()).removeView(view);
        });
    }
}
