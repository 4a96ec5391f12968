/* Stand-in for a Play Games v2 saved game's metadata change (served only as an Android archive). */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    private final long mProgressValue;

    SnapshotMetadataChange(long progressValue) {
        mProgressValue = progressValue;
    }

    public long getProgressValue() {
        return mProgressValue;
    }

    public static class Builder {
        private long mProgressValue;

        /** The description shows only on Play Games screens, which this stand-in has not. */
        public Builder setDescription(String description) {
            return this;
        }

        public Builder setProgressValue(long progressValue) {
            mProgressValue = progressValue;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(mProgressValue);
        }
    }
}
