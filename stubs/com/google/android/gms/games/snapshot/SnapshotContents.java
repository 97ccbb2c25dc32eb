/*
 * Stand-in for Google Play services (Play Games saved game contents), which the registry does
 * not serve.
 */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public interface SnapshotContents {
    /**
     * Fails once the snapshot is committed and closed.
     */
    byte[] readFully() throws IOException;

    /**
     * Replaces the whole contents; false once the snapshot is committed and closed.
     */
    boolean writeBytes(byte[] content);
}
