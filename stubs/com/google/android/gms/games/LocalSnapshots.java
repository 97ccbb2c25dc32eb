/*
 * Stand-in for Google Play services (Play Games saved games), which the registry does not
 * serve: saves are kept in memory for this process, by name, with their bytes, progress value
 * and last-modified time.
 */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class LocalSnapshots implements Snapshots {
    // Failure codes of this stand-in, not those of the real services.
    private static final int STATUS_OK = 0;
    private static final int STATUS_NO_SAVED_GAMES_API = 1;
    private static final int STATUS_NOT_FOUND = 2;
    private static final int STATUS_ALREADY_CLOSED = 3;
    private static final int STATUS_ALREADY_OPEN = 4;

    /**
     * A save as the server keeps it; entries are replaced, never changed.
     */
    private static final class Stored {
        final byte[] data;
        final long progressValue;
        final long lastModified;

        Stored(byte[] data, long progressValue, long lastModified) {
            this.data = data;
            this.progressValue = progressValue;
            this.lastModified = lastModified;
        }
    }

    private static final Map<String, Stored> saves = new HashMap<String, Stored>();
    /**
     * Names of the saves opened and not yet committed or discarded.
     */
    private static final Set<String> opened = new HashSet<String>();

    @Override
    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound, int conflictPolicy) {
        Status status = checkSavedGamesApi(client);
        LocalSnapshot snapshot = null;
        if (status.isSuccess()) {
            synchronized (saves) {
                // Any name is accepted here. The real service takes only 1 to 100 characters from
                // a-z, A-Z, 0-9, "-", ".", "_" and "~".
                Stored stored = saves.get(fileName);
                if (stored == null && createIfNotFound) {
                    // A new save starts at progress 0 here. The real metadata reports
                    // PROGRESS_VALUE_UNKNOWN (-1) until a progress value is committed.
                    stored = new Stored(new byte[0], 0, System.currentTimeMillis());
                    saves.put(fileName, stored);
                    Log.i(Games.TAG, "snapshot created: " + fileName);
                }
                if (stored == null) {
                    status = new Status(STATUS_NOT_FOUND, "no snapshot named " + fileName);
                } else if (!opened.add(fileName)) {
                    status = new Status(STATUS_ALREADY_OPEN, "snapshot already open: " + fileName);
                } else {
                    snapshot = new LocalSnapshot(new LocalMetadata(fileName, stored.progressValue, stored.lastModified), stored.data.clone());
                }
            }
        }
        return new PendingResult<OpenSnapshotResult>(new LocalResult(status, snapshot));
    }

    @Override
    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        Status status = checkSavedGamesApi(client);
        if (status.isSuccess()) {
            LocalSnapshot local = (LocalSnapshot) snapshot;
            byte[] data = local.contents.close();
            if (data == null) {
                status = new Status(STATUS_ALREADY_CLOSED, "snapshot already closed");
            } else {
                LocalMetadata metadata = local.metadata;
                Long progressValue = metadataChange.getProgressValue();
                long progress = progressValue == null ? metadata.progressValue : progressValue;
                synchronized (saves) {
                    saves.put(metadata.name, new Stored(data, progress, System.currentTimeMillis()));
                    opened.remove(metadata.name);
                }
                Log.i(Games.TAG, "snapshot committed: " + metadata.name + ", " + data.length + " bytes, progress " + progress);
            }
        }
        return new PendingResult<CommitSnapshotResult>(new LocalResult(status, null));
    }

    @Override
    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        Games.checkConnected(client);
        LocalSnapshot local = (LocalSnapshot) snapshot;
        if (local.contents.close() != null) {
            synchronized (saves) {
                opened.remove(local.metadata.name);
            }
        }
    }

    @Override
    public PendingResult<DeleteSnapshotResult> delete(GoogleApiClient client, SnapshotMetadata metadata) {
        Status status = checkSavedGamesApi(client);
        if (status.isSuccess()) {
            String name = ((LocalMetadata) metadata).name;
            boolean removed;
            synchronized (saves) {
                removed = saves.remove(name) != null;
            }
            if (removed) {
                Log.i(Games.TAG, "snapshot deleted: " + name);
            } else {
                status = new Status(STATUS_NOT_FOUND, "no snapshot named " + name);
            }
        }
        return new PendingResult<DeleteSnapshotResult>(new LocalResult(status, null));
    }

    /**
     * Saved games live in the Drive app folder, so the client must have been built with it too.
     */
    private static Status checkSavedGamesApi(GoogleApiClient client) {
        Games.checkConnected(client);
        if (!client.hasConnectedApi(Drive.API)) {
            return new Status(STATUS_NO_SAVED_GAMES_API, "client not built with Drive.API");
        }
        return new Status(STATUS_OK, null);
    }

    private static final class LocalResult implements OpenSnapshotResult, CommitSnapshotResult, DeleteSnapshotResult {
        private final Status status;
        private final Snapshot snapshot;

        LocalResult(Status status, Snapshot snapshot) {
            this.status = status;
            this.snapshot = snapshot;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public Snapshot getSnapshot() {
            return snapshot;
        }
    }

    private static final class LocalMetadata implements SnapshotMetadata {
        final String name;
        final long progressValue;
        final long lastModified;

        LocalMetadata(String name, long progressValue, long lastModified) {
            this.name = name;
            this.progressValue = progressValue;
            this.lastModified = lastModified;
        }

        @Override
        public long getLastModifiedTimestamp() {
            return lastModified;
        }

        @Override
        public long getProgressValue() {
            return progressValue;
        }
    }

    private static final class LocalSnapshot implements Snapshot {
        final LocalMetadata metadata;
        final LocalContents contents;

        LocalSnapshot(LocalMetadata metadata, byte[] data) {
            this.metadata = metadata;
            this.contents = new LocalContents(data);
        }

        @Override
        public SnapshotMetadata getMetadata() {
            return metadata;
        }

        @Override
        public SnapshotContents getSnapshotContents() {
            return contents;
        }
    }

    private static final class LocalContents implements SnapshotContents {
        // Null once closed by a commit.
        private byte[] data;

        LocalContents(byte[] data) {
            this.data = data;
        }

        @Override
        public synchronized byte[] readFully() throws IOException {
            if (data == null) {
                throw new IOException("snapshot already closed");
            }
            return data.clone();
        }

        @Override
        public synchronized boolean writeBytes(byte[] content) {
            if (data == null) {
                return false;
            }
            data = content.clone();
            return true;
        }

        /**
         * Returns the contents to store, or null when already closed.
         */
        synchronized byte[] close() {
            byte[] result = data;
            data = null;
            return result;
        }
    }
}
