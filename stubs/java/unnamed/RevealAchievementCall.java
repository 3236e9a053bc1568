// Stand-in for Play Games' client library (not available here): reveals an achievement.
package unnamed;

import com.google.android.gms.common.api.Status;

public class RevealAchievementCall extends ApiCall<Status> {
  private final String id;
  public RevealAchievementCall(String key, ApiConnection connection, String id) { this.id = id; }

  @Override Status run(GamesServer server) {
    server.reveal(id);
    return Status.RESULT_SUCCESS;
  }
}
