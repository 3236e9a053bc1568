// Stand-in for Play Games' client library (not available here): completes a task from a call's result:
// converted on success, the status turned into an ApiFailure otherwise.
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import java.util.function.Function;

public class ResultTaskListener<R extends Result, T> implements BasePendingResult.Callback<R> {
  private final PendingTaskSource<T> source;
  private final Function<? super R, ? extends T> converter;
  private final Function<Status, ApiFailure> failure;

  public ResultTaskListener(ResultWrapper<R> wrapper, PendingTaskSource<T> source,
      Function<? super R, ? extends T> converter, Function<Status, ApiFailure> failure) {
    this.source = source; this.converter = converter; this.failure = failure;
  }

  public void onResult(R result) {
    Status s = result.getStatus();
    if (s.isSuccess()) source.task.complete(converter.apply(result), null);
    else source.task.complete(null, failure.apply(s));
  }
}
