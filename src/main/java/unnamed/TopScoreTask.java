/*
 * Answers a top-score request at once by reporting 0 under code 2, with no service call.
 */
package unnamed;

import com.jalmelia.ix.iXOnline;

/** leaderboardIds is empty, so there is no top score: the engine hears 0. */
public class TopScoreTask implements Runnable {
    public void run() {
        // jniNotifyValue codes: 2 = top score (here), 3 = rank (RankTask), 7 = share (shareText)
        iXOnline.jniNotifyValue(2, 0);
    }
}
