/*
 * Stand-in for a hook of a loader outside this project, called as the activity is created. Plain:
 * it only logs.
 */
package com;

import android.content.Context;
import android.util.Log;

public class save {
    public static void init(Context context) {
        Log.d("save", "init " + context.getPackageName());
    }
}
