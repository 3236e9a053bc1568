// Stand-in for Play Games' client library (not available here): resolves a saved-game conflict.
package unnamed;

import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChangeEntity;

public class ResolveSnapshotConflictCall extends ApiCall<SnapshotsApi.OpenResult> {
  private final String conflictId, snapshotId;
  private final SnapshotMetadataChangeEntity change;
  private final SnapshotContents contents;

  public ResolveSnapshotConflictCall(ApiConnection connection, String conflictId, String snapshotId,
      SnapshotMetadataChangeEntity change, SnapshotContents contents) {
    this.conflictId = conflictId; this.snapshotId = snapshotId; this.change = change;
    this.contents = contents;
  }

  @Override SnapshotsApi.OpenResult run(GamesServer server) {
    return server.resolve(conflictId, snapshotId, change, contents);
  }
}
