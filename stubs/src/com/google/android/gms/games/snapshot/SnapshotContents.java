/* Stand-in for a Play Games v2 saved game's data (served only as an Android archive). */
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] mData;

    SnapshotContents(byte[] data) {
        mData = data;
    }

    public byte[] readFully() {
        return mData;
    }

    public boolean writeBytes(byte[] data) {
        mData = data;
        return true;
    }
}
