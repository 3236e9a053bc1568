// Stand-in for Play Games' client library (not available here): the saved games API.
package unnamed;

import android.content.Context;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.*;
import java.util.function.*;

public class SnapshotsApi extends GamesApiClient {
  // What opening a saved game gives: the opened snapshot or a conflict.
  public record OpenResult(Status status, Snapshot snapshot, SnapshotConflict conflict) implements Result {
    public Status getStatus() { return status; }
  }

  // snapshot = the stored one, conflictingSnapshot = the copy committed over it; both opened.
  public static final class SnapshotConflict {
    public final String conflictId;
    public final Snapshot snapshot, conflictingSnapshot;

    SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
      this.conflictId = conflictId; this.snapshot = snapshot;
      this.conflictingSnapshot = conflictingSnapshot;
    }
  }

  public static final class DataOrConflict<T> {
    public final T data;
    public final SnapshotConflict conflict;

    DataOrConflict(T data, SnapshotConflict conflict) {
      this.data = data; this.conflict = conflict;
    }

    public boolean isConflict() { return conflict != null; }
  }

  public static final Function<OpenResult, SnapshotConflict> RESULT_CONVERTER = r -> r.conflict;
  public static final Consumer<OpenResult> RESULT_RELEASER = r -> { }; // a failed open holds nothing
  public static final Predicate<OpenResult> CONFLICT_CHECKER = r -> r.conflict != null;
  public static final Function<OpenResult, Snapshot> DATA_EXTRACTOR = r -> r.snapshot;
  SnapshotsApi(Context context) { super(context); }

  // Stores the open copy with the change (see GamesServer.commit) and closes it.
  public PendingTask<SnapshotMetadata> commit(Snapshot snapshot, SnapshotMetadataChangeEntity change) {
    return runTask(1, s -> s.commit(snapshot, change));
  }
}
