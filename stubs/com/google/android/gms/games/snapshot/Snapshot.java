/*
 * Stand-in for Google Play services (Play Games saved game), which the registry does not serve:
 * an opened save, until it is committed.
 */
package com.google.android.gms.games.snapshot;

public interface Snapshot {
    SnapshotMetadata getMetadata();

    SnapshotContents getSnapshotContents();
}
