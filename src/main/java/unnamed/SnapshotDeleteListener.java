/*
 * Keeps the slot id given at construction. When the delete commit's task completes, it asks
 * GamesSaveManager to load that slot again, whether or not the task succeeded.
 */
package unnamed;

import com.google.android.gms.games.snapshot.SnapshotMetadata;

/** Reopens the slot once its "DELETED" commit completes, so later saves have a snapshot to write. */
public class SnapshotDeleteListener implements CompletionListener<SnapshotMetadata> {
    private final int dataId;

    public SnapshotDeleteListener(int dataId) {
        this.dataId = dataId;
    }

    public void onComplete(PendingTask<SnapshotMetadata> task) {
        GamesSaveManager.loadSnapshotData(dataId);
    }
}
