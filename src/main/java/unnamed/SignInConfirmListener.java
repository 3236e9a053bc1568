/*
 * Runs when the player accepts sign-in after a score submission. It logs the acceptance, clears
 * the rejection and queues the kept score on the background thread.
 */
package unnamed;

import com.jalmelia.ix.iXActivity;

/** SubmitScore's sign-in accepted: the score is sent once signed in. */
public class SignInConfirmListener implements Runnable {
    private final int leaderboard, value;

    public SignInConfirmListener(int leaderboard, int value) {
        this.leaderboard = leaderboard;
        this.value = value;
    }

    public void run() {
        iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "No");
        GamesSaveManager.setOnlineRejected(false);
        iXActivity.runOnBackgroundThread(new ScoreSubmitTask(leaderboard, value));
        // Both sign-in flags are cleared right after queueing; the submission itself runs later,
        // on the background thread.
        GamesSaveManager.signInPending = false;
        GamesSaveManager.signInPrompted = false;
    }
}
