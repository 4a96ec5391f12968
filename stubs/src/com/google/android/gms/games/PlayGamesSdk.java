/* Stand-in for the Play Games v2 SDK setup (served only as an Android archive): nothing to set up. */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}
