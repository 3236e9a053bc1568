// Stand-in for Play Games' client library (not available here): drops an open saved-game copy unsaved.
package unnamed;

import com.google.android.gms.games.snapshot.Snapshot;
import java.util.function.Function;

public class DiscardSnapshotRequest implements Function<GamesServer, Void> {
  private final Snapshot snapshot;
  public DiscardSnapshotRequest(Snapshot snapshot) { this.snapshot = snapshot; }

  public Void apply(GamesServer server) {
    server.discard(snapshot);
    return null;
  }
}
