/*
 * Answers any score request at once through jniNotifyScores, with a count of 0 and three empty
 * parallel arrays.
 */
package unnamed;

import com.jalmelia.ix.iXOnline;

/** leaderboardIds is empty, so no leaderboard has scores: the engine hears an empty list. */
public class ScoreTask implements Runnable {
    public ScoreTask(int leaderboard, int d, int b, Integer requestId) {
    }

    public void run() {
        iXOnline.jniNotifyScores(0, new int[0], new String[0], new int[0]);
    }
}
