/*
 * Static entry points that forward sign-in, achievement, leaderboard, saved-state and sharing
 * requests to GamesSaveManager, mostly reporting yes or no as 1 or 0 rather than as booleans. Init
 * must run before the rest; it registers the constructed instance with iXActivity as its online
 * service. Leaderboard queries and score uploads are handed to task objects on a background
 * thread, so their results do not come back through these return values. The native jniNotify
 * methods are the declared way to pass values, scores, state and messages to native code. pause
 * and resume form a pair, linked by the shared syncEnabled flag: pause commits requested snapshots
 * and resume reopens them.
 */
package com.jalmelia.ix;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;

import java.util.Map;

import unnamed.ScoreSubmitTask;
import unnamed.SignInConfirmListener;
import unnamed.SignInDeclineListener;
import unnamed.RankTask;
import unnamed.TopScoreTask;
import unnamed.ScoreTask;
import unnamed.GamesSaveManager;

public class iXOnline
{
    /**
     * Guards Init and Terminate so repeated calls do nothing; Terminate clears it, so Init can run
     * again afterwards.
     */
    public static boolean   initialized = false;
    /**
     * Set by the constructor, so the most recently constructed iXOnline wins; it stays null until
     * one is constructed.
     */
    public static iXOnline  instance = null;

    public iXOnline() {
        instance = this;
    }

    /**
     * A second call returns early even with different flags, so only the first flags reach
     * GamesSaveManager.initialize.
     */
    public static void Init(int flags) {
        if (initialized)
            return;
        GamesSaveManager.initialize(flags);
        initialized = true;
        // If no iXOnline has been constructed yet, instance is null and onlineService receives
        // null.
        iXActivity.onlineService = iXOnline.instance;
    }

    public static void Terminate() {
        if (!initialized)
            return;
        // Cleared before endSession, so even if ending the session throws, the online layer counts
        // as terminated.
        initialized = false;

        try {
            GamesSaveManager.endSession();
        } catch (Exception e) {
        }
    }

    public static int IsAvailable () {
        return 1;
    }

    public static int IsInUse() {
        if (GamesSaveManager.isSignedIn()) return 1;
        return 0;
    }

    /**
     * Passes the position and width through unchanged and returns whatever ensureSignedIn reports.
     */
    public static int Show(int position, int totalWidth) {
        return GamesSaveManager.ensureSignedIn(position, totalWidth);
    }

    public static void DisconnectMP() {

    }
    public static void ResetAchievements() {
        GamesSaveManager.onSessionPaused();
    }

    public static int GetAchievementValue(String id, int i) {
        GamesSaveManager.getAchievementCount();
        return 0;
    }

    public static int IncAchievement(String id, int count) {
        GamesSaveManager.submitScore(id, count);
        return count;
    }

    public static String GetAchievement(String a, int b) {
        GamesSaveManager.getPlayerId();
        return null;
    }

    /**
     * Returns 1 only when an achievement is found for the id and its state is STATE_UNLOCKED; an
     * unknown id or any other state gives 0.
     */
    public static int IsAchievementComplete(String id) {
        Achievement achievement = GamesSaveManager.findAchievement(id);
        if (achievement != null && achievement.getState() == Achievement.STATE_UNLOCKED)
            return 1;
        return 0;
    }


    public static int SetAchievement(String id, int unlock) {
        GamesSaveManager.updateAchievement(id, unlock, true);
        return unlock;
    }

    public static int GetAchievementPercent () {
        return GamesSaveManager.savedPlayCount;
    }

    /**
     * Only values from 1 to 99999 are stored. For example, 150000 or 0 leaves savedPlayCount
     * unchanged and returns its previous value.
     */
    public static int SetAchievementPercent(int percentageAchieved) {
        if (percentageAchieved > 0 && percentageAchieved < 100000)
            GamesSaveManager.savedPlayCount = percentageAchieved;
        return GamesSaveManager.savedPlayCount;
    }

    /**
     * This overload, which takes an id, forwards to unlockAchievementOrPrompt and echoes the
     * percent back whatever that call does.
     */
    public static int SetAchievementPercent(String id, int percent) {
        GamesSaveManager.unlockAchievementOrPrompt(id, percent);
        return percent;
    }


    public static int GetBalance() {
        GamesSaveManager.getSessionCount();
        return 0;
    }

    public static int DoItemOperation (String a, int b) {
        GamesSaveManager.getStatusCode();
        return 0;
    }

    public static int LoadState (int slot) {
        return GamesSaveManager.loadSnapshotData(slot);
    }

    /**
     * The buffer, size and flag go through unchanged; the return code is whatever
     * GamesSaveManager.saveState yields.
     */
    public static int SaveState (int slot, byte buffer[], int size, int flag) {
        return GamesSaveManager.saveState(slot, buffer, size, flag);

    }

    /**
     * Returns 0 without starting a task when the player is not signed in and ready. Otherwise it
     * bumps the shared counter and returns the new value, since Integer.hashCode is the int
     * itself; a counter at 4 makes this request 5. Note that ScoreTask receives the arguments in
     * the order a, d, b.
     */
    public static int GetScores (int a, int b, int c, int d) {
        if (!GamesSaveManager.isSignedInAndReady())
            return 0;
        Integer requestId = ++GamesSaveManager.scoreRequestCounter;
        iXActivity.runOnBackgroundThread(new ScoreTask(a, d, b, requestId));
        return requestId.hashCode();
    }

    /**
     * Always returns 0, so a caller learns the top score only from the task, which starts only
     * when signed in and ready.
     */
    public static int GetTopScore (int a) {
        if (GamesSaveManager.isSignedInAndReady())
            iXActivity.runOnBackgroundThread(new TopScoreTask());
        return 0;
    }



    /**
     * Like GetTopScore, it always returns 0, and the rank comes only from RankTask.
     */
    public static int GetRank (int a) {
        if (GamesSaveManager.isSignedInAndReady())
            iXActivity.runOnBackgroundThread(new RankTask());
        return 0;
    }

    /**
     * When online is not rejected and the player is signed out, the first call shows one sign-in
     * prompt and hands the leaderboard and value to the confirm listener. The upload runs directly
     * only when the player is signed in and no prompt has ever been shown. Once signInPrompted is
     * true, this method starts no upload.
     */
    public static void SubmitScore(int leaderboard, int value) {
        boolean disabled = GamesSaveManager.onlineRejected;
        if (!disabled) {
            // Ask the player to sign in once before the first upload
            if (!GamesSaveManager.isSignedIn() && !GamesSaveManager.signInPrompted && !disabled) {
                // Set before the dialog is shown, so a quick second call cannot open another
                // prompt.
                GamesSaveManager.signInPrompted = true;
                iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "No");
                GamesSaveManager.showSignInDialog("Sign in now to Google Play Games to upload this score, save your achievements and share your progress with friends and across your devices.",
                        new SignInConfirmListener(leaderboard, value), new SignInDeclineListener());
            } else if (!disabled && !GamesSaveManager.signInPrompted && GamesSaveManager.isSignedIn()) {
                iXActivity.runOnBackgroundThread(new ScoreSubmitTask(leaderboard, value));
            }
        }
    }

    public static int SendMessage (int a, byte[] b, int c) {
        return 1;
    }

    public static String GetUserName () {
        return "";
    }

    public native static void jniNotifyValue(int statusCode, int value);
    public native static void jniNotifyScores(int n, int[] a, String[] b, int[] c);
    public native static void jniNotifyState(int id, byte[] b, int i, int j);
    public native static void jniNotifyMessage (byte[] message);



    /**
     * Only the request code and data are forwarded; the response code is dropped.
     */
    public static void onActivityResult(int request, int response, Intent data) {
        GamesSaveManager.onActivityResult(request, data);
    }

    /**
     * resource, echo and elapsed are ignored, and the call always reports 1.
     */
    public static int Share(String subject, String text, String image, String resource, int echo, int elapsed) {
        GamesSaveManager.shareText(subject, text, image);
        return 1;
    }


    /**
     * Runs only when not already paused and while no sign-in or access request is pending, so a
     * pause caused by that UI commits nothing. It adds the elapsed session time, then commits
     * every slot in stateRequestedMap.
     */
    public static void pause() {
        if (!GamesSaveManager.syncEnabled && !GamesSaveManager.signInPending && !GamesSaveManager.requestingAccess) {
            GamesSaveManager.accumulateSessionTime();

            try {
                for (Map.Entry<Integer, Boolean> entry : GamesSaveManager.stateRequestedMap.entrySet()) {
                    int slotId = entry.getKey();
                    GamesSaveManager.commitSnapshot(slotId);
                }
            } catch (Exception e) {
            }
            // Set even when a commit threw part-way, so the next resume still runs its branch.
            GamesSaveManager.syncEnabled = true;
        }
    }

    public static void resume() {
        // Cleared on every resume, so a later pause is no longer blocked by a finished access
        // request.
        GamesSaveManager.requestingAccess = false;
        if (GamesSaveManager.syncEnabled) {
            GamesSaveManager.syncEnabled = false;
            // Restarts the session clock that accumulateSessionTime measures from on the next
            // pause.
            GamesSaveManager.sessionStartMillis = System.currentTimeMillis();

            if (GamesSaveManager.account != null)
                GamesSaveManager.trySilentSignIn();

            try {
                // Reloads any requested slot whose snapshot is not open. A throw stops the loop
                // and leaves the remaining slots unloaded.
                for (Map.Entry<Integer, Boolean> entry : GamesSaveManager.stateRequestedMap.entrySet()) {
                    int slotId = entry.getKey();
                    Object snapshot = GamesSaveManager.openSnapshots.get(slotId);
                    if (snapshot == null)
                        GamesSaveManager.loadSnapshotData(slotId);
                }
            } catch (Exception e) {
            }
        }
    }
}
