// Stand-in for Play Games' client library (not available here): the Intent of Play Games' screen of one
// leaderboard (its id in the extra "leaderboard").
package unnamed;

import android.content.Intent;
import java.util.function.Function;

public class LeaderboardIntentRequest implements Function<GamesServer, Intent> {
  private final String id;
  public LeaderboardIntentRequest(String id) { this.id = id; }

  public Intent apply(GamesServer server) {
    return new Intent("playgames.SHOW_LEADERBOARD").putExtra("leaderboard", id);
  }
}
