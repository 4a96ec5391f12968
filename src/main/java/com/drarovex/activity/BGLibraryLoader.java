package com.drarovex.activity;

import android.app.Activity;
import android.os.Handler;

import com.drarovex.LibraryManager;
import com.drarovex.MainThread;

/**
 * Loads native libraries off the calling thread and holds back lifecycle actions until loading
 * succeeds; only the latest action per callback is kept.
 */
public class BGLibraryLoader {
    public static interface Callback {
        public void onFinished(Throwable error);
    }

    /**
     * If this flag is true, we've finished loading libraries.
     */
    private boolean mLoadFinished;
    /**
     * Any error we encounter in loading libraries
     */
    private Throwable mLoadError;
    /**
     * Our callback to notify when we finish loading libraries
     */
    private Callback mCallback;
    /**
     * Set when onPause arrives before loading has completed; cleared by onResume.
     */
    private boolean mPausedNotLoaded;

    /* These Runnable actions represent the most recent calls to onCreate, etc
     * that have arrived before the libraries are loaded. They'll be replayed
     * once loading has succeeded.
     */
    private Runnable mOnCreateAction;
    private Runnable mOnStartAction;
    private Runnable mOnNewIntentAction;
    private Runnable mOnResumeAction;
    private Runnable mOnConfigurationChangedAction;

    private void loadFinished(Throwable error) {
        mLoadError = error;
        mLoadFinished = true;
        // A pause during loading holds back both the callback and the replay until onResume clears
        // the flag.
        if (!mPausedNotLoaded) {
            replayActions();
        }
    }

    private void replayActions() {
        // The callback fires once, with null on success or the load error, and is cleared so later
        // replays don't repeat it.
        if (mLoadFinished && mCallback != null) {
            mCallback.onFinished(mLoadError);
            mCallback = null;
        }
        // Actions always replay in create, start, new intent, resume, configuration order,
        // whatever order they arrived in; after a load error they never run.
        if (isLoaded()) {
            if (mOnCreateAction != null) {
                mOnCreateAction.run();
                mOnCreateAction = null;
            }
            if (mOnStartAction != null) {
                mOnStartAction.run();
                mOnStartAction = null;
            }
            if (mOnNewIntentAction != null) {
                mOnNewIntentAction.run();
                mOnNewIntentAction = null;
            }
            if (mOnResumeAction != null) {
                mOnResumeAction.run();
                mOnResumeAction = null;
            }
            if (mOnConfigurationChangedAction != null) {
                mOnConfigurationChangedAction.run();
                mOnConfigurationChangedAction = null;
            }
        }
    }

    public boolean isLoaded() {
        // False while paused before loading ended, even if loading has since finished, so calls
        // made then are not run.
        return mLoadFinished && mLoadError == null && !mPausedNotLoaded;
    }

    public void load(final Activity activity, final Callback callback) {
        mCallback = callback;
        // Loading runs on the main-thread handler; the result is posted back through a Handler
        // built on the calling thread, which therefore needs a Looper.
        MainThread.getHandler().post(new Runnable() {
            // Created on the calling thread so the result is delivered back there
            final Handler mCallingThread = new Handler();

            public void run() {
                Throwable error = null;
                try {
                    LibraryManager.loadLibraries(activity);
                } catch (Throwable t) {
                    error = t;
                }
                final Throwable cb_error = error;
                mCallingThread.post( new Runnable() { public void run() {
                    loadFinished(cb_error);
                }});
            }
        });
    }

    public void onConfigurationChanged(Runnable action) {
        mOnConfigurationChangedAction = action;
        replayActions();
    }

    public void onCreate(Runnable action) {
        mOnCreateAction = action;
        replayActions();
    }

    /*
     * In theory we're always loaded when this happens, so don't bother deferring...
     */
    public void onDestroy(final Runnable action) {
        // Not deferred: if libraries aren't loaded the action is dropped.
        if (isLoaded()) {
            action.run();
        }
    }

    public void onNewIntent(Runnable action) {
        mOnNewIntentAction = action;
        replayActions();
    }

    public void onPause(final Runnable action) {
        if (isLoaded()) {
            action.run();
        } else {
            // The pause action itself is dropped, not queued; the flag only blocks replay until
            // onResume.
            mPausedNotLoaded = true;
        }
    }

    /*
     * In theory nobody calls this function unless they expect the library you're loading
     * to be loaded at the time.
     */
    public void onRestart(final Runnable action) {
        if (isLoaded()) {
            action.run();
        }
    }

    public void onResume(Runnable action) {
        // Cleared before replaying so a load that finished during the pause now delivers its
        // callback and pending actions.
        mPausedNotLoaded = false;
        mOnResumeAction = action;
        replayActions();
    }

    public void onStart(Runnable action) {
        mOnStartAction = action;
        replayActions();
    }

    /*
     * In theory nobody calls this function unless they expect the library you're loading
     * to be loaded at the time.
     */
    public void onStop(final Runnable action) {
        if (isLoaded()) {
            action.run();
        }
    }


}
