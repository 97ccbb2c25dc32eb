/*
 * Stand-in for Google Play services (Play Games saved game metadata change), which the registry
 * does not serve. Of the metadata only the progress value is kept here.
 */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
    private final Long progressValue;

    private SnapshotMetadataChange(Long progressValue) {
        this.progressValue = progressValue;
    }

    /**
     * Null when the change leaves the progress value as it was.
     */
    public Long getProgressValue() {
        return progressValue;
    }

    public static final class Builder {
        private Long progressValue;

        public Builder fromMetadata(SnapshotMetadata metadata) {
            progressValue = metadata.getProgressValue();
            return this;
        }

        public Builder setProgressValue(long progressValue) {
            this.progressValue = progressValue;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(progressValue);
        }
    }
}
