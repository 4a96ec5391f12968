/*
 * Stand-in for androidx.core (served only as an Android archive): hands on to the platform call.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
