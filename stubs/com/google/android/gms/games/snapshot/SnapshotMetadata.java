/*
 * Stand-in for Google Play services (Play Games saved game metadata), which the registry does
 * not serve.
 */
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
    /**
     * Milliseconds since the epoch of the last commit, or of the creation of a save never
     * committed.
     */
    long getLastModifiedTimestamp();

    long getProgressValue();
}
