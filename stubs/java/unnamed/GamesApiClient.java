// Stand-in for Play Games' client library (not available here): a games API client.
package unnamed;

import android.content.Context;
import com.google.android.gms.common.api.Status;
import java.util.function.Function;

public class GamesApiClient {
  public final ApiConnection apiConnection;
  GamesApiClient(Context context) { apiConnection = new ApiConnection(GamesServer.of(context)); }

  // Runs the request on the server at once (kind: 0 = read, 1 = write; not told apart here).
  // A request that throws fails with status 8 (internal error).
  public <T> PendingTask<T> runTask(int kind, Function<GamesServer, T> request) {
    PendingTaskImpl<T> task = new PendingTaskImpl<>();
    try { task.complete(request.apply(apiConnection.server), null); }
    catch (RuntimeException e) { task.complete(null, new ApiFailure(new Status(8))); }
    return task;
  }
}
