/*
 * Stand-in for the game engine's activity. The engine and the game it runs are not part of this
 * project: "starting" the game logs and prints the game path; copyAssetFile really copies.
 */
package org.love2d.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";

    /** Where the game is: a folder, a .love file or asset pack mounts; set before the start. */
    protected String gamePath = "";

    private boolean mGameStarted = false;

    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mGameStarted) {
            startNative();
        }
    }

    protected void startNative() {
        mGameStarted = true;
        Log.i(TAG, "Starting game at: " + gamePath);
        System.out.println("Game started at: " + gamePath);
    }

    protected void resetNative() {
        mGameStarted = false;
        Log.i(TAG, "Game stopped");
    }

    public boolean copyAssetFile(String fileName, String destinationFile) {
        try (InputStream in = getAssets().open(fileName);
             OutputStream out = new FileOutputStream(destinationFile)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Could not copy asset " + fileName + " to " + destinationFile, e);
            return false;
        }
    }
}
