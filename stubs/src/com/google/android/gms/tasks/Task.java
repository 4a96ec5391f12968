/*
 * Stand-in for the Play services Task (served only as an Android archive). As in the real library,
 * listeners run later, posted to the main looper, whether they are added before or after the task
 * completes.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mWaiting = new ArrayList<>();
    private boolean mComplete = false;
    private TResult mResult;
    private Exception mException;

    Task() {
    }

    synchronized void complete(TResult result, Exception exception) {
        if (mComplete) {
            throw new IllegalStateException("Task is already complete");
        }
        mComplete = true;
        mResult = result;
        mException = exception;
        for (Runnable r : mWaiting) {
            mMainHandler.post(r);
        }
        mWaiting.clear();
    }

    private synchronized Task<TResult> whenComplete(Runnable r) {
        if (mComplete) {
            mMainHandler.post(r);
        } else {
            mWaiting.add(r);
        }
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenComplete(() -> listener.onComplete(this));
    }

    /**
     * The activity is ignored in this stub, so the listener stays registered for good, unlike Play
     * services, which removes an activity-scoped listener when that activity stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenComplete(() -> {
            if (mException == null) {
                listener.onSuccess(mResult);
            }
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (mException != null) {
                listener.onFailure(mException);
            }
        });
    }

    public <R> Task<R> continueWithTask(Continuation<TResult, Task<R>> continuation) {
        Task<R> next = new Task<>();
        whenComplete(() -> {
            try {
                Task<R> task = continuation.then(this);
                if (task == null) {
                    next.complete(null, new NullPointerException("Continuation returned null"));
                } else {
                    task.addOnCompleteListener(t -> next.complete(t.mResult, t.mException));
                }
            } catch (Exception e) {
                next.complete(null, e);
            }
        });
        return next;
    }

    public synchronized boolean isSuccessful() {
        return mComplete && mException == null;
    }

    public synchronized TResult getResult() {
        if (!mComplete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (mException != null) {
            // Play services throws RuntimeExecutionException here; this stub throws a plain
            // RuntimeException with the same cause.
            throw new RuntimeException(mException);
        }
        return mResult;
    }

    public synchronized Exception getException() {
        return mException;
    }
}
