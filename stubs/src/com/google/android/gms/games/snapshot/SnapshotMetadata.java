/* Stand-in for a Play Games v2 saved game's metadata (served only as an Android archive). */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String mUniqueName;
    private final long mProgressValue;

    public SnapshotMetadata(String uniqueName, long progressValue) {
        mUniqueName = uniqueName;
        mProgressValue = progressValue;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public long getProgressValue() {
        return mProgressValue;
    }
}
