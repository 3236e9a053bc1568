// Stand-in for Play Games' client library (not available here): the Intent of Play Games' the leaderboards screen.
package unnamed;

import android.content.Intent;
import java.util.function.Function;

public class AllLeaderboardsIntentRequest implements Function<GamesServer, Intent> {
  public Intent apply(GamesServer server) { return new Intent("playgames.SHOW_LEADERBOARDS"); }
}
