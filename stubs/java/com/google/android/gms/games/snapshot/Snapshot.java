// Stand-in for Play Games services (not available here): an opened saved game.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
  private final SnapshotMetadata metadata;
  private final SnapshotContentsEntity contents;

  public Snapshot(SnapshotMetadata metadata, SnapshotContentsEntity contents) {
    this.metadata = metadata; this.contents = contents;
  }

  public SnapshotContents getSnapshotContents() { return contents; }
  public SnapshotMetadata getMetadata() { return metadata; }
}
