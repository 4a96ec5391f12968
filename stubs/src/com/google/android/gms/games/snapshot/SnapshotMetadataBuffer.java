/* Stand-in for the Play Games v2 list of saved games (served only as an Android archive). */
package com.google.android.gms.games.snapshot;

import java.util.Iterator;
import java.util.List;

public class SnapshotMetadataBuffer {
    private final List<SnapshotMetadata> mList;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> list) {
        mList = list;
    }

    public Iterator<SnapshotMetadata> iterator() {
        return mList.iterator();
    }

    public void release() {
    }
}
