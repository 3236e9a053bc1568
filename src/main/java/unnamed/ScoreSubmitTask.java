/*
 * Runs on the background thread. It looks up the leaderboard id by index and submits the value
 * through the scores client built from GamesSaveManager's activity and account.
 */
package unnamed;

/** Sends a value to leaderboard index leaderboard; an index outside leaderboardIds sends nothing. */
public class ScoreSubmitTask implements Runnable {
    private final int leaderboard, value;

    public ScoreSubmitTask(int leaderboard, int value) {
        this.leaderboard = leaderboard;
        this.value = value;
    }

    public void run() {
        if (leaderboard >= 0 && leaderboard < GamesSaveManager.leaderboardIds.length)
            PlayGamesClients.getScoresApi(GamesSaveManager.activity, GamesSaveManager.account)
                    .runTask(1, new SubmitScoreRequest(GamesSaveManager.leaderboardIds[leaderboard], value));
    }
}
