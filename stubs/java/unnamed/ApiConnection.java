// Stand-in for Play Games' client library (not available here): a connection to the server; calls run
// at once, their result set before execute/enqueue return.
package unnamed;

import com.google.android.gms.common.api.Result;

public final class ApiConnection {
  final GamesServer server;
  ApiConnection(GamesServer server) { this.server = server; }

  public <R extends Result> ApiCall<R> execute(ApiCall<R> call) {
    call.runOn(server);
    return call;
  }

  public <R extends Result> ApiCall<R> enqueue(ApiCall<R> call) { return execute(call); }
}
