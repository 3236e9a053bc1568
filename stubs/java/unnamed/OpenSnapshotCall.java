// Stand-in for Play Games' client library (not available here): opens a saved game by name (the
// conflict policy is not used).
package unnamed;

public class OpenSnapshotCall extends ApiCall<SnapshotsApi.OpenResult> {
  private final String name;
  private final boolean create;

  public OpenSnapshotCall(ApiConnection connection, String name, boolean create, int policy) {
    this.name = name; this.create = create;
  }

  @Override SnapshotsApi.OpenResult run(GamesServer server) { return server.open(name, create); }
}
