// Stand-in for Play Games services (not available here): a saved game's metadata;
// the played time is in ms.
package com.google.android.gms.games.snapshot;

import android.net.Uri;

public final class SnapshotMetadata {
  private final String id, description;
  private final long modified, played;
  private final Uri cover;

  public SnapshotMetadata(String id, String description, long modified, long played, Uri cover) {
    this.id = id; this.description = description; this.modified = modified; this.played = played;
    this.cover = cover;
  }

  public String getDescription() { return description; }
  public long getLastModifiedTimestamp() { return modified; }
  public long getPlayedTime() { return played; }
  public Uri getCoverImageUri() { return cover; }
  public String getSnapshotId() { return id; }
}
