/*
 * Stand-in for a hook of a loader outside this project, called as the activity is created. Plain:
 * it only logs.
 */
package loader.hook;

import android.app.Activity;
import android.util.Log;

public class ActivityProcessor {
    public static void process(Activity activity) {
        Log.d("ActivityProcessor", "process " + activity.getClass().getName());
    }
}
