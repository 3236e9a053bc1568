// Stand-in for Play Games' client library (not available here): makes a task of a saved-game call.
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import java.util.function.*;

public final class TaskConverters {
  public static <R extends Result, T> PendingTask<SnapshotsApi.DataOrConflict<T>> toTask(BasePendingResult<R> call,
      Function<R, SnapshotsApi.SnapshotConflict> conflict, Consumer<R> releaser, Predicate<R> isConflict,
      Function<R, T> data) {
    PendingTaskImpl<SnapshotsApi.DataOrConflict<T>> task = new PendingTaskImpl<>();
    BasePendingResult.Callback<R> callback = r -> {
      Status s = r.getStatus();
      if (!s.isSuccess()) releaser.accept(r);
      task.complete(!s.isSuccess() ? null : isConflict.test(r) ? new SnapshotsApi.DataOrConflict<>(null, conflict.apply(r))
          : new SnapshotsApi.DataOrConflict<>(data.apply(r), null), s.isSuccess() ? null : new ApiFailure(s));
    };
    call.addResultCallback(callback);
    return task;
  }
}
