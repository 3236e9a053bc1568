// Stand-in for Play Games services (not available here): a change to a saved game's metadata;
// null fields stay unchanged. The cover bitmap and the progress value are not kept.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;
import android.net.Uri;

public final class SnapshotMetadataChangeEntity {
  public final String description;
  public final Long playedTime;
  public final Uri coverUri;

  public SnapshotMetadataChangeEntity(String description, Long playedTime, Bitmap cover, Uri coverUri, Long progress) {
    this.description = description; this.playedTime = playedTime; this.coverUri = coverUri;
  }
}
