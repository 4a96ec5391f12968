/*
 * Stand-in for the Play Games v2 saved games client (served only as an Android archive). Saves live
 * on the in-memory server of PlayGames; an opened save is a copy until it is committed. A save stays
 * open until it is committed or discarded, and an open save cannot be opened again: that open fails
 * with status 26572 (contents unavailable).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_HIGHEST_PROGRESS = 4;

    public static class DataOrConflict<T> {
        private final T mData;

        DataOrConflict(T data) {
            mData = data;
        }

        public T getData() {
            return mData;
        }
    }

    /** A missing save is created empty when asked, else fails with status 26570 (not found). */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        return PlayGames.call(() -> {
            if (PlayGames.sOpen.contains(name)) {
                throw new ApiException(new Status(26572));
            }
            Snapshot saved = PlayGames.sSaves.get(name);
            if (saved == null && !createIfNotFound) {
                throw new ApiException(new Status(26570));
            }
            if (saved == null) {
                PlayGames.sSaves.put(name, saved = new Snapshot(new SnapshotMetadata(name, 0), new byte[0]));
            }
            PlayGames.sOpen.add(name);
            return new DataOrConflict<>(new Snapshot(saved.getMetadata(), saved.getSnapshotContents().readFully()));
        });
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        return PlayGames.call(() -> {
            SnapshotMetadata md = new SnapshotMetadata(snapshot.getMetadata().getUniqueName(), change.getProgressValue());
            PlayGames.sOpen.remove(md.getUniqueName());
            PlayGames.sSaves.put(md.getUniqueName(), new Snapshot(md, snapshot.getSnapshotContents().readFully()));
            return md;
        });
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return PlayGames.call(() -> {
            PlayGames.sOpen.remove(snapshot.getMetadata().getUniqueName());
            return null;
        });
    }

    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        return PlayGames.call(() -> {
            List<SnapshotMetadata> list = new ArrayList<>();
            for (Snapshot s : PlayGames.sSaves.values()) {
                list.add(s.getMetadata());
            }
            return new AnnotatedData<>(new SnapshotMetadataBuffer(list));
        });
    }

    public Task<String> delete(SnapshotMetadata metadata) {
        return PlayGames.call(() -> {
            PlayGames.sSaves.remove(metadata.getUniqueName());
            return metadata.getUniqueName();
        });
    }
}
