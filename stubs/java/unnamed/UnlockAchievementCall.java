// Stand-in for Play Games' client library (not available here): unlocks an achievement.
package unnamed;

import com.google.android.gms.common.api.Status;

public class UnlockAchievementCall extends ApiCall<Status> {
  private final String id;
  public UnlockAchievementCall(String key, ApiConnection connection, String id) { this.id = id; }

  @Override Status run(GamesServer server) {
    server.unlock(id);
    return Status.RESULT_SUCCESS;
  }
}
