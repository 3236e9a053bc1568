// Stand-in for Play Games' client library (not available here): a result known at once, set with a(result).
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;

public class ResolvedPendingResult<R extends Result> extends BasePendingResult<R> {
  public ResolvedPendingResult(ApiConnection connection) { }
}
