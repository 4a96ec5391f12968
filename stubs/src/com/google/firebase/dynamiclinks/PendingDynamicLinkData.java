/* Stand-in for the Firebase Dynamic Links result: the deep link a dynamic link resolved to. */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri mLink;

    PendingDynamicLinkData(Uri link) {
        mLink = link;
    }

    public Uri getLink() {
        return mLink;
    }
}
