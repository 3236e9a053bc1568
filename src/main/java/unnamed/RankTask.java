/*
 * Answers a rank request at once by reporting 0 under code 3, with no service call.
 */
package unnamed;

import com.jalmelia.ix.iXOnline;

/** leaderboardIds is empty, so there is no rank: the engine hears 0. */
public class RankTask implements Runnable {
    public void run() {
        // jniNotifyValue codes: 2 = top score (TopScoreTask), 3 = rank (here), 7 = share (shareText)
        iXOnline.jniNotifyValue(3, 0);
    }
}
