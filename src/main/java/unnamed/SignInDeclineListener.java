/*
 * Logs the refusal, marks online play as rejected and clears both sign-in flags, the same reset
 * that the accept path does.
 */
package unnamed;

import com.jalmelia.ix.iXActivity;

/** SubmitScore's sign-in declined: online play is rejected. */
public class SignInDeclineListener implements Runnable {
    public void run() {
        iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "No");
        GamesSaveManager.setOnlineRejected(true);
        GamesSaveManager.signInPending = false;
        GamesSaveManager.signInPrompted = false;
    }
}
