// Stand-in for Play Games' client library (not available here): the achievements API.
package unnamed;

import android.content.Context;

public class AchievementsApi extends GamesApiClient {
  AchievementsApi(Context context) { super(context); }

  // The achievements as they stand now, copied; forceReload makes no difference here.
  public PendingTask<AnnotatedValue<AchievementList>> loadAsync(boolean forceReload) {
    return runTask(0, s -> new AnnotatedValue<>(new AchievementList(s.achievements())));
  }

  public PendingTask<Void> unlockAsync(String id) {
    return runTask(1, s -> {
      s.unlock(id);
      return null;
    });
  }

  // This and setStepsAsync give whether the achievement unlocked now.
  public PendingTask<Boolean> incrementAsync(String id, int steps) {
    return runTask(1, s -> s.increment(id, steps));
  }

  public PendingTask<Boolean> setStepsAsync(String id, int steps) {
    return runTask(1, s -> s.setSteps(id, steps));
  }

  public void setSteps(String id, int steps) { apiConnection.server.setSteps(id, steps); }
}
