// Stand-in for Play Games' client library (not available here): adds steps to an achievement.
package unnamed;

import com.google.android.gms.common.api.Status;

public class IncrementAchievementCall extends ApiCall<Status> {
  private final String id;
  private final int steps;

  public IncrementAchievementCall(String key, ApiConnection connection, String id, int steps) {
    this.id = id; this.steps = steps;
  }

  @Override Status run(GamesServer server) {
    server.increment(id, steps);
    return Status.RESULT_SUCCESS;
  }
}
