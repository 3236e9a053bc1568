// Stand-in for Play Games services (not available here): a saved game's metadata;
// G = last modified, e0 = played time (ms), C0 = cover image, y = id.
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
  public long G() { return modified; }
  public long e0() { return played; }
  public Uri C0() { return cover; }
  public String y() { return id; }
}
