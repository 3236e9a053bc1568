// Stand-in for Play Games' client library (not available here): wraps a call's pending result.
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;

public class ResultWrapper<R extends Result> {
  public final BasePendingResult<R> pendingResult;
  public ResultWrapper(BasePendingResult<R> pendingResult) { this.pendingResult = pendingResult; }
}
