/*
 * Stand-in for Google Play services (Play Games saved games), which the registry does not
 * serve; Games.Snapshots is the local implementation.
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Snapshots {

    int RESOLUTION_POLICY_HIGHEST_PROGRESS = 4;

    interface OpenSnapshotResult extends Result {
        /**
         * Null when the status is a failure.
         */
        Snapshot getSnapshot();
    }

    interface CommitSnapshotResult extends Result {
    }

    interface DeleteSnapshotResult extends Result {
    }

    /**
     * Opens the save with that name; a missing one is created when createIfNotFound is set and
     * is otherwise a failure. A single local store has no conflicts to resolve, so
     * conflictPolicy changes nothing. A save that is open already, not yet committed or
     * discarded, cannot be opened again.
     */
    PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound, int conflictPolicy);

    /**
     * Stores the snapshot's contents and the change, stamps the save with the current time and
     * closes the snapshot.
     */
    PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange metadataChange);

    /**
     * Closes the snapshot without storing its contents.
     */
    void discardAndClose(GoogleApiClient client, Snapshot snapshot);

    PendingResult<DeleteSnapshotResult> delete(GoogleApiClient client, SnapshotMetadata metadata);
}
