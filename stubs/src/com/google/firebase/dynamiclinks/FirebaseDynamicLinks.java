/*
 * Stand-in for Firebase Dynamic Links: resolves a dynamic link to the deep link in its "link"
 * parameter; without one there is no link data, as for a URI that is no dynamic link, and with an
 * empty one the link data has no link.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    public static FirebaseDynamicLinks getInstance() {
        return new FirebaseDynamicLinks();
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Uri dynamicLink) {
        String link = dynamicLink.isHierarchical() ? dynamicLink.getQueryParameter("link") : null;
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(link.isEmpty() ? null : Uri.parse(link)));
    }
}
