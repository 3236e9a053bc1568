// Stand-in for Play Games' client library (not available here): submits a score to a leaderboard.
package unnamed;

import java.util.function.Function;

public class SubmitScoreRequest implements Function<GamesServer, Void> {
  private final String leaderboardId;
  private final long score;

  public SubmitScoreRequest(String leaderboardId, long score) {
    this.leaderboardId = leaderboardId; this.score = score;
  }

  public Void apply(GamesServer server) {
    server.submitScore(leaderboardId, score);
    return null;
  }
}
