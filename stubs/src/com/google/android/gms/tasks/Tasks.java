/*
 * Stand-in for the Play services Tasks factory (served only as an Android archive): tasks already
 * complete, whose listeners run later on the main looper.
 */
package com.google.android.gms.tasks;

public final class Tasks {
    public static <TResult> Task<TResult> forResult(TResult result) {
        Task<TResult> task = new Task<>();
        task.complete(result, null);
        return task;
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        Task<TResult> task = new Task<>();
        task.complete(null, exception);
        return task;
    }
}
