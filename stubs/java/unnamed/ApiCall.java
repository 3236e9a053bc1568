// Stand-in for Play Games' client library (not available here): a call to the server and its result.
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;

public abstract class ApiCall<R extends Result> extends BasePendingResult<R> {
  abstract R run(GamesServer server);
  final void runOn(GamesServer server) { setResult(run(server)); }
}
