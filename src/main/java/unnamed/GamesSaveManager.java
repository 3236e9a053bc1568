/*
 * Manages Google Play Games sign-in, achievements and cloud saved games, keeping all state in
 * static fields shared by every caller. initialize stores the activity and reads settings, then on
 * the UI thread builds the sign-in client, tries a silent sign-in and restores the daily
 * statistics. Once sign-in succeeds, onSignInSucceeded opens the startup snapshots and loads the
 * achievement buffer that the achievement methods read. A game save goes through saveState, which
 * builds a 64-byte header and compresses it on a background thread, and saveToCloud, which writes
 * it into the snapshot held in openSnapshots. commitSnapshot then commits that snapshot, either
 * when a save is finishing or from endSession. Loading opens snapshot "sk" plus the id, settles
 * any conflict by comparing headers or by asking the user, and hands the bytes to loadFromCloud.
 */
package unnamed;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementRef;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotContentsEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChangeEntity;
import com.jalmelia.ix.iXActivity;
import com.jalmelia.ix.iXOnline;
import com.jalmelia.tx.tX;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class GamesSaveManager
{
  /**
   * Start of the current timed stretch, set only by initialize. accumulateSessionTime treats 0 as
   * nothing to add and resets the field to 0 after adding.
   */
  public static long sessionStartMillis;
  /**
   * Created once by initSignInClient. Both isSignedIn and isSignedInAndReady return false while it
   * is null, so nothing online runs before initialization.
   */
  public static SignInClient signInClient;
  /**
   * Account passed to every Play Games client getter. Silent sign-in and the interactive sign-in
   * result set it, and a failed silent sign-in clears it to null.
   */
  public static GoogleSignInAccount account;
  /**
   * Starts true and is replaced by the overlay-support result requested in onSignInSucceeded.
   * showGameUi opens page 1000 only while this is true.
   */
  public static boolean signInAvailable = true;
  /**
   * Set in initialize when the availability check returns 0. Without it initSignInClient does
   * nothing and isSignedInAndReady is false.
   */
  public static boolean playServicesAvailable;
  /**
   * Set by the dialog's Sign In button. onSignInSucceeded runs it once on the UI thread and then
   * clears it, so a prompt's accept action waits for a successful sign-in.
   */
  public static Runnable pendingSignInAction;
  /**
   * The user declined online features. setOnlineRejected persists it under "OnlineRejected" and
   * initialize reads it back, so it lasts across runs; while true, initSignInClient and
   * isSignedInAndReady stay off.
   */
  public static boolean onlineRejected;
  /**
   * Persisted under "GPGSSignedIn". The first successful sign-in ever sets it together with
   * signedInFlag.
   */
  public static boolean signedInBefore;
  /**
   * Makes trySilentSignIn return early while a silent sign-in task is outstanding. The task's
   * completion listener clears it, and initSignInClient also clears it once trySilentSignIn
   * returns.
   */
  public static boolean signInInProgress;
  /**
   * True only in the run where the first sign-in ever happened. In that run the achievement load
   * is forced and non-empty cloud data triggers the use-or-discard prompt.
   */
  public static boolean signedInFlag;
  /**
   * Set by the UI-thread init runnable once initialization has run. endSession acts only while it
   * is true and clears it, so a session ends at most once per initialization.
   */
  public static boolean sessionReady;
  /**
   * Blocks a second initialize while the init runnable is still queued on the UI thread; the
   * runnable clears it.
   */
  public static boolean initStarted;
  public static boolean syncEnabled;
  public static boolean canSync;
  /**
   * Set while a sign-in prompt or the sign-in intent is outstanding. The dialog callbacks and
   * onActivityResult clear it.
   */
  public static boolean signInPending;
  public static boolean requestingAccess;
  /**
   * Achievement data that findAchievement scans. onAchievementsLoaded releases the old buffer and
   * replaces it, and endSession releases it and sets the field to null, after which every lookup
   * returns null.
   */
  public static AchievementList achievementBuffer;
  public static int savedPlayCount;
  /**
   * Together with acceptRecorded, this makes the next achievement load submit "CAccepts" once,
   * after which the pending flag is cleared.
   */
  public static boolean acceptPending;
  public static boolean acceptRecorded;
  /**
   * Timestamp from which the daily statistics count days. scheduleNextSync loads it from
   * "OUGPGSLPT", updateDailyStats compares it with the current time, and the delayed day runnable
   * resets it to AppSettings.now().
   */
  public static long nextSyncTime;
  public static iXActivity activity;
  /**
   * This value, minDelayMillis and useServerDelay are read only when LicenseStore is not unlocked.
   * They shift nextSyncTime in scheduleNextSync.
   */
  public static long serverDelaySeconds;
  public static long minDelayMillis;
  public static boolean useServerDelay;
  /**
   * Daily statistics. scheduleNextSync restores them from settings or resets them, and
   * updateDailyStats changes dayCount and consecutiveDayCount.
   */
  public static int consecutiveDayCount;
  public static int dayCount;
  /**
   * Whole seconds played. endSession adds the session's elapsed milliseconds to it, and
   * commitSnapshot writes it, converted back to milliseconds, as the snapshot's played time.
   */
  public static int totalPlaySeconds;
  public static long sessionElapsedMillis;
  /**
   * Shared success listener for the UI-intent tasks. It starts the returned Intent with request
   * code 9002, skips a null intent or a missing activity, and swallows any launch failure.
   * onActivityResult ignores code 9002.
   */
  public static SuccessListener startActivityCallback = new SuccessListener()
  {
    public void onSuccess(Object result)
    {
      Intent intent = (Intent)result;
      try
      {
        if ((activity != null) && (intent != null)) {
          activity.startActivityForResult(intent, 9002);
        }
      }
      catch (Exception e)
      {
      }
    }
  };
  /**
   * Ids whose cloud data has been received or deliberately discarded. saveState uploads an id only
   * once it appears here, unless the save is finishing. The map is synchronized because
   * loadFromCloud writes to it from a background thread.
   */
  public static Map<Integer, Boolean> stateLoadedMap = Collections.synchronizedMap(new HashMap());
  /**
   * Every id passed to loadSnapshotData, signed in or not. endSession commits each of them.
   */
  public static Map<Integer, Boolean> stateRequestedMap = new HashMap();
  /**
   * Snapshots that are open and not yet committed or discarded, keyed by data id. saveToCloud
   * writes only into a snapshot found here.
   */
  public static Map<Integer, Snapshot> openSnapshots = Collections.synchronizedMap(new HashMap());
  /**
   * Byte count last written per id. A missing entry or 0 makes commitSnapshot discard the snapshot
   * instead of committing it.
   */
  public static Map<Integer, Integer> snapshotSizes = new HashMap();
  /**
   * Empty, so every leaderboard index is out of range and showGameUi page 2 always opens the
   * all-leaderboards screen.
   */
  public static final String[] leaderboardIds = new String[0];
  /**
   * Parallel to achievementIds by index. resolveAchievementId accepts either the alias or the full
   * id at the same index.
   */
  public static final String[] achievementAliases = { "K1", "K2", "K3", "K6", "K7", "K4", "K5", "3F" };
  public static final String[] achievementIds = { "CgkI8JDzubYNEAIQAQ", "CgkI8JDzubYNEAIQAg", "CgkI8JDzubYNEAIQAw", "CgkI8JDzubYNEAIQBA", "CgkI8JDzubYNEAIQBQ", "CgkI8JDzubYNEAIQBg", "CgkI8JDzubYNEAIQBw", "CgkI8JDzubYNEAIQCA" };
  /**
   * Ordered chain of achievement ids. Progress from an unlocked entry is carried to the next
   * entry, and a null entry breaks the chain, so the linked pairs are entries 0 to 1, 1 to 2 and 4
   * to 5.
   */
  public static final String[] incrementalChain = { "CgkI8JDzubYNEAIQAQ", "CgkI8JDzubYNEAIQAg", "CgkI8JDzubYNEAIQAw", null, "CgkI8JDzubYNEAIQBg", "CgkI8JDzubYNEAIQBw" };
  /**
   * Base units per step for each chain entry, indexed like incrementalChain. getAchievementStep
   * raises values below 1 to 1, so the 0 acts as 1. Entry 5 counts 100 units per step.
   */
  public static final int[] chainSteps = { 1, 1, 1, 0, 1, 100 };
  /**
   * Set while a sign-in prompt is showing, so only one prompt appears at a time. The dialog
   * callbacks and a failed sign-in clear it.
   */
  public static boolean signInPrompted = false;
  public static int scoreRequestCounter;
  public static int promptCount = 0;
  /**
   * Makes the body of onSignInSucceeded run once per process, however many sign-in paths report
   * success.
   */
  public static boolean startupDone = false;
  /**
   * Snapshot ids opened right after sign-in; only id 0 here.
   */
  public static final int[] startupRequests = { 0 };
  /**
   * Parallel to currentIds by index. Both are empty, so submitScore never finds a leaderboard and
   * only updates the achievement.
   */
  public static final String[] legacyIds = new String[0];
  public static final String[] currentIds = new String[0];
  /**
   * Null, so initialize preloads nothing.
   */
  public static final String[] preloadKeys = null;
  public static final String[] emptyIds = new String[0];
  /**
   * Throttle flag for achievement reloads; see requestAchievementRefresh.
   */
  public static boolean refreshScheduled = false;
  /**
   * Makes onAchievementsLoaded replay the stored achievement percentages only on the first load of
   * the process.
   */
  public static boolean achievementsSynced = false;
  /**
   * Passes a loaded buffer to onAchievementsLoaded. On ApiFailure it only clears refreshScheduled,
   * so a later refresh request is not blocked forever.
   */
  public static CompletionListener<AnnotatedValue<AchievementList>> achievementLoadListener = new CompletionListener<AnnotatedValue<AchievementList>>()
  {
    public void onComplete(PendingTask<AnnotatedValue<AchievementList>> task)
    {
      try
      {
        GamesSaveManager.onAchievementsLoaded(task.getResultOrThrow(ApiFailure.class).value);
      }
      catch (ApiFailure e)
      {
        GamesSaveManager.refreshScheduled = false;
      }
    }
  };
  /**
   * Requests an immediate reload after a successful unlock, so the buffer shows the new state.
   */
  public static CompletionListener<Void> unlockListener = new CompletionListener<Void>()
  {
    public void onComplete(PendingTask<Void> task)
    {
      if (task.isSuccessful()) {
        GamesSaveManager.requestAchievementRefresh(true);
      }
    }
  };
  /**
   * Requests an immediate reload only when the step task succeeds and its Boolean result is true.
   */
  public static CompletionListener<Boolean> incrementListener = new CompletionListener<Boolean>()
  {
    public void onComplete(PendingTask<Boolean> task)
    {
      if ((task.isSuccessful()) && (task.getResult().booleanValue())) {
        GamesSaveManager.requestAchievementRefresh(true);
      }
    }
  };
  /**
   * Delay before retrying a failed snapshot open. Each failure doubles it, giving 15 s, 30 s and
   * then 60 s for three failures in a row.
   */
  public static int retryDelayMillis = 15000;
  /**
   * The use-or-discard prompt for cloud data is shown once per process. Later loads read
   * cloudDiscarded to follow the answer.
   */
  public static boolean cloudPromptShown = false;
  public static boolean cloudDiscarded = false;
  /**
   * The time a conflict dialog opened and the choice made in it (0 none, 1 local, 2 remote).
   * resolveSnapshotConflict reuses the choice for conflicts within 15 seconds.
   */
  public static long lastConflictTime = 0L;
  public static int conflictChoice = 0;
  /**
   * Limits the "loaded from cloud" toast to one per minute, except in debug mode.
   */
  public static long lastLoadToastTime = 0L;
  /**
   * Once a non-forced updateDailyStats call sets this, later non-forced calls return at once. A
   * forced call ignores it.
   */
  public static boolean dailyCheckRunning = false;
  /**
   * Makes the "Days" score submission happen at most once per process.
   */
  public static boolean dayCounted = false;

  /**
   * Does nothing without Play services or after the user declined. Otherwise it creates the client
   * once with the saved-games options and tries a silent sign-in on every call.
   */
  public static void initSignInClient()
  {
    if ((playServicesAvailable) && (!onlineRejected))
    {
      if (signInClient == null)
      {
        GoogleSignInOptions options = buildSignInOptions();
        NativeBridge.checkNotNull(options);
        signInClient = new SignInClient(activity, options);
      }
      trySilentSignIn();
      signInInProgress = false;
    }
  }

  /**
   * Keeps the memory flag and the stored setting in step, so initialize restores the same value on
   * the next run.
   */
  public static void setOnlineRejected(boolean val)
  {
    onlineRejected = val;
    AppSettings.putBoolean("OnlineRejected", val);
  }

  /**
   * forceReload is passed straight to loadAsync. The result is delivered on the main thread to
   * achievementLoadListener, which replaces achievementBuffer.
   */
  public static void loadAchievementBuffer(boolean forceReload)
  {
    PendingTaskImpl task = (PendingTaskImpl)getAchievementsClient().loadAsync(forceReload);
    task.addOnCompleteListener(MainThreadExecutors.MAIN_THREAD, achievementLoadListener);
  }

  /**
   * Works in two independent steps whose failures are swallowed, so the reveal call below still
   * runs when the announcement setup throws. The lookup accepts an alias or a full id, and the
   * reveal call receives achievementId as given.
   */
  public static void reportAchievementUnlock(final String achievementId)
  {
    try
    {
      Achievement achievement = findAchievement(achievementId);
      // Reporting a hidden achievement's unlock reveals it, and the announcement rereads the
      // achievement 5.5 s later from whichever buffer is loaded then.
      if ((achievement != null) && (achievement.getState() == Achievement.STATE_HIDDEN))
      {
        final Runnable announce = new Runnable()
        {
          public void run()
          {
            try
            {
              // If the buffer was released by then, the lookup returns null, getState throws
              // inside the try, and no message appears.
              Achievement unlockedAchievement = GamesSaveManager.findAchievement(achievementId);
              if (unlockedAchievement.getState() == Achievement.STATE_HIDDEN) {
                MessageDisplay.show("Well done! New Achievement Revealed - " + unlockedAchievement.getName() + " (" + unlockedAchievement.getDescription() + ")", 1);
              }
            }
            catch (Exception e)
            {
            }
          }
        };
        // Uses a Handler created on the calling thread, so this method needs a thread with a
        // Looper, such as the UI thread from which updateAchievement calls it.
        new Handler().postDelayed(announce, 5500L);
      }
    }
    catch (Exception e)
    {
    }
    try
    {
      GamesApiClient achievementsClient = getAchievementsClient();
      ApiConnection connection = achievementsClient.apiConnection;
      connection.execute(new RevealAchievementCall(achievementId, connection, achievementId));
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Only the first call after initialization does anything. It folds the time played into the
   * total, commits each requested snapshot, and releases the achievement buffer. Every failure is
   * swallowed.
   */
  public static void endSession()
  {
    try
    {
      if (!sessionReady) {
        return;
      }
      sessionReady = false;
      // The open stretch must be closed first so that sessionElapsedMillis includes it before
      // being converted.
      accumulateSessionTime();
      // Milliseconds become whole seconds and the remainder is dropped, so 90,500 ms adds 90 s.
      totalPlaySeconds += (int)(sessionElapsedMillis / 1000L);
      sessionElapsedMillis = 0L;
      // commitSnapshot does nothing for ids that have no open snapshot, so ids that were requested
      // but never opened are harmless here.
      for (Map.Entry<Integer, Boolean> entry : stateRequestedMap.entrySet()) {
        commitSnapshot(entry.getKey().intValue());
      }
      DataBufferBase buffer = achievementBuffer;
      if (buffer != null)
      {
        buffer.release();
        achievementBuffer = null;
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Restores the daily statistics. A last-day timestamp in the past restores the stored counters
   * and counts days, while a missing or future timestamp starts fresh with day 1 stamped now.
   */
  public static void scheduleNextSync()
  {
    nextSyncTime = AppSettings.getStoredLong("OUGPGSLPT");
    if (serverDelaySeconds != 0L)
    {
      // Worked example: a stored 1,000 with a 60 s delay becomes 61,000. If minDelayMillis is
      // 100,000, that is too small and the time becomes 60,000 + 100,000 = 160,000.
      long delayMillis = serverDelaySeconds * 1000L;
      nextSyncTime += delayMillis;
      if (nextSyncTime < minDelayMillis) {
        nextSyncTime = delayMillis + minDelayMillis;
      }
      // With useServerDelay on and the license not unlocked, a time in the past is raised to the
      // current time. The later past-time check then usually fails and the counters reset.
      if ((useServerDelay) && (!LicenseStore.isUnlocked()) && (nextSyncTime < AppSettings.now())) {
        nextSyncTime = AppSettings.now();
      }
    }
    long now = System.currentTimeMillis();
    // Only a positive timestamp before the current time keeps the stored counters. Zero or a
    // future time resets them to one day and no streak.
    if ((nextSyncTime > 0L) && (nextSyncTime < now))
    {
      AppSettings.getStoredInt("OUGPGSDVC");
      dayCount = AppSettings.getStoredInt("OUGPGSTD");
      totalPlaySeconds = AppSettings.getStoredInt("OUGPGST");
      consecutiveDayCount = AppSettings.getStoredInt("OUGPGSCD");
      // Forced, so the dailyCheckRunning guard cannot stop this restore.
      updateDailyStats(true);
    }
    else
    {
      totalPlaySeconds = 0;
      consecutiveDayCount = 0;
      dayCount = 1;
      nextSyncTime = AppSettings.now();
    }
  }

  // Default games sign-in options with the saved-games scope added
  private static GoogleSignInOptions buildSignInOptions()
  {
    GoogleSignInOptions defaults = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
    NativeBridge.checkNotNull(defaults);
    // A new set, so adding scopes leaves the default options' list unchanged.
    HashSet scopes = new HashSet(defaults.scopes);
    boolean serverAuthCodeRequested = defaults.serverAuthCodeRequested;
    boolean forceCodeForRefreshToken = defaults.forceCodeForRefreshToken;
    boolean idTokenRequested = defaults.idTokenRequested;
    String serverClientId = defaults.serverClientId;
    Account defaultAccount = defaults.account;
    String hostedDomain = defaults.hostedDomain;
    Map<Integer, GoogleSignInOptionsExtensionParcelable> extensions = GoogleSignInOptions.extensionsByType(defaults.extensions);
    scopes.add(SaveScopes.SAVED_GAMES);
    scopes.addAll(Arrays.asList(new Scope[0]));
    // When both games scopes are present, only the full one is kept.
    if ((scopes.contains(GoogleSignInOptions.SCOPE_GAMES)) && (scopes.contains(GoogleSignInOptions.SCOPE_GAMES_LITE))) {
      scopes.remove(GoogleSignInOptions.SCOPE_GAMES_LITE);
    }
    // An ID-token request adds the openid scope whenever the set is non-empty, which it always is
    // here because the saved-games scope was added.
    if ((idTokenRequested) && ((defaultAccount == null) || (!scopes.isEmpty()))) {
      scopes.add(GoogleSignInOptions.SCOPE_OPENID);
    }
    return new GoogleSignInOptions(3, new ArrayList(scopes), defaultAccount, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensions);
  }

  /**
   * Opens the interactive sign-in screen with request code 9008, which onActivityResult handles.
   * Without a client it does nothing, and launch failures are swallowed.
   */
  public static void startSignInIntent()
  {
    try
    {
      if (signInClient != null)
      {
        signInPending = true;
        Intent signInIntent = signInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, 9008);
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * For each linked pair in the chain whose first entry is unlocked, reveals the second if hidden
   * and raises its progress, in base units, to at least the first's. Example: entry 4 at 250 steps
   * of 1 unit beside entry 5 at 1 step of 100 units gives 100 < 250, so entry 5 is set to 250 /
   * 100 = 2 steps.
   */
  public static void syncIncrementalAchievements()
  {
    if (achievementBuffer == null) {
      return;
    }
    DataHolder holder = achievementBuffer.dataHolder;
    boolean bufferEmpty = (holder == null) || (holder.isClosed());
    if (bufferEmpty) {
      return;
    }
    // Returns early above when the buffer is missing or closed, because every lookup would be
    // null.
    for (int i = 0; i < incrementalChain.length; i++)
    {
      if (incrementalChain[i] != null)
      {
        Achievement current = findAchievement(incrementalChain[i]);
        // Progress is carried forward only from an unlocked achievement.
        if ((current != null) && (current.getState() == Achievement.STATE_UNLOCKED) && (i + 1 < incrementalChain.length) && (incrementalChain[(i + 1)] != null))
        {
          Achievement next = findAchievement(incrementalChain[(i + 1)]);
          if (next == null) {
            continue;
          }
          if (next.getState() == Achievement.STATE_HIDDEN) {
            reportAchievementUnlock(incrementalChain[(i + 1)]);
          }
          int currentSteps = getAchievementStep(current.getAchievementId());
          int nextSteps = getAchievementStep(next.getAchievementId());
          try
          {
            if ((current.getType() == Achievement.TYPE_INCREMENTAL) && (next.getType() == Achievement.TYPE_INCREMENTAL) && (next.getCurrentSteps() * nextSteps < current.getCurrentSteps() * currentSteps)) {
              getAchievementsClient().setSteps(next.getAchievementId(), current.getCurrentSteps() * currentSteps / nextSteps);
            } else if ((current.getType() != Achievement.TYPE_INCREMENTAL) && (next.getType() == Achievement.TYPE_INCREMENTAL) && (next.getCurrentSteps() * nextSteps < currentSteps)) {
              getAchievementsClient().setSteps(next.getAchievementId(), currentSteps / nextSteps);
            }
          }
          catch (Exception e)
          {
          }
        }
      }
    }
  }

  /**
   * Same as loadAchievementBuffer(false); requestAchievementRefresh uses it, and the result goes
   * to the same listener.
   */
  public static void refreshAchievements()
  {
    PendingTaskImpl task = (PendingTaskImpl)getAchievementsClient().loadAsync(false);
    task.addOnCompleteListener(MainThreadExecutors.MAIN_THREAD, achievementLoadListener);
  }

  /**
   * Post-sign-in setup, run once per process. It attaches the popup view, checks overlay support,
   * records the first sign-in, opens the startup snapshots, runs the waiting prompt action or a
   * pending screen, and loads achievements.
   */
  public static void onSignInSucceeded()
  {
    if (startupDone) {
      return;
    }
    startupDone = true;
    if (iXActivity.contentView != null)
    {
      GamesApiClient popupsClient = PlayGamesClients.getPopupsApi(activity, account);
      View popupView = iXActivity.contentView;
      // Play Games popups are shown over the game's content view, so this step is skipped when
      // there is none.
      popupsClient.runTask(1, new SetPopupViewRequest(popupView));
    }
    PendingTaskImpl supportTask = (PendingTaskImpl)PlayGamesClients.getOverlayApi(activity, account).runTask(0, new OverlaySupportRequest());
    supportTask.addOnSuccessListener(MainThreadExecutors.MAIN_THREAD, new SuccessListener()
    {
      public void onSuccess(Object result)
      {
        signInAvailable = ((Boolean)result).booleanValue();
      }
    });
    // The first sign-in ever is persisted, so the forced load and the cloud prompt happen only in
    // this run.
    if (!signedInBefore)
    {
      signedInFlag = true;
      signedInBefore = true;
      AppSettings.putBoolean("GPGSSignedIn", true);
    }
    for (int i = 0; i < startupRequests.length; i++) {
      loadSnapshotData(startupRequests[i]);
    }
    // A pending action from the sign-in dialog takes priority over a pending analytics screen;
    // only one of the two runs.
    if (pendingSignInAction != null)
    {
      activity.runOnUiThread(pendingSignInAction);
      pendingSignInAction = null;
    }
    else
    {
      // With no waiting action, a pending screen named "achievements" opens page 3 and one named
      // "leaderboards" opens page 2, both through ensureSignedIn.
      boolean shouldShowDialog = AnalyticsHelper.pendingScreen != null;
      if (shouldShowDialog) {
        if (AnalyticsHelper.isPending("achievements")) {
          ensureSignedIn(3, -1);
        } else if (AnalyticsHelper.isPending("leaderboards")) {
          ensureSignedIn(2, -1);
        }
      }
    }
    // The forced reload happens only in the run of the first sign-in.
    loadAchievementBuffer(signedInFlag);
  }

  /**
   * Succeeds at once when the stored account already holds every requested scope. Otherwise it
   * builds a sign-in task from a reusable saved sign-in, an immediate empty result when the
   * client's mode is 3, or a SilentSignInCall. The task's listener, run on the main thread, sets
   * or clears account.
   */
  public static void trySilentSignIn()
  {
    if (signInInProgress) {
      return;
    }
    if (signInClient != null)
    {
      GoogleSignInOptions options = buildSignInOptions();
      account = NativeBridge.getSignedInAccount(activity);
      if (account != null)
      {
        ArrayList scopes = options.scopes;
        Scope[] scopeArr = (Scope[])scopes.toArray(new Scope[scopes.size()]);
        HashSet scopeSet = new HashSet();
        Collections.addAll(scopeSet, scopeArr);
        // containsAll requires every requested scope, including saved games, so an account missing
        // any scope takes the full silent sign-in path.
        if (new HashSet(account.grantedScopes).containsAll(scopeSet))
        {
          onSignInSucceeded();
          return;
        }
      }
      // Set before any task is created, so calls made while the task is running return early until
      // the listener clears the flag.
      signInInProgress = true;
      SignInClient client = signInClient;
      ApiConnection connection = client.apiConnection;
      Context context = client.context;
      GoogleSignInOptions clientOptions = client.options;
      boolean signInRequired = client.implementationMode() == 3;
      SignInSupport.LOG.debug("silentSignIn()");
      SignInSupport.LOG.debug("getEligibleSavedSignInResult()");
      NativeBridge.checkNotNull(clientOptions);
      // A stored sign-in is reused when its options cover the requested ones and it is still valid for more than five minutes
      GoogleSignInOptions savedOptions = SignInStorage.getInstance(context).getSavedOptions();
      SignInResult savedResult = null;
      if (savedOptions != null)
      {
        Account savedOptionsAccount = savedOptions.account;
        Account requestedAccount = clientOptions.account;
        if ((savedOptionsAccount == null ? requestedAccount == null : savedOptionsAccount.equals(requestedAccount)) && (!clientOptions.serverAuthCodeRequested)
                && ((!clientOptions.idTokenRequested) || ((savedOptions.idTokenRequested) && (clientOptions.serverClientId.equals(savedOptions.serverClientId))))
                && (new HashSet(savedOptions.getScopes()).containsAll(new HashSet(clientOptions.getScopes()))))
        {
          GoogleSignInAccount savedAccount = SignInStorage.getInstance(context).getSavedAccount();
          // Example: with expiry at 10,000 s and a current time of 9,800 s, 9,800 is not below
          // 9,700, so the saved sign-in is not reused.
          if ((savedAccount != null) && (System.currentTimeMillis() / 1000L < savedAccount.expirationTimeSecs - 300L)) {
            savedResult = new SignInResult(savedAccount, Status.RESULT_SUCCESS);
          }
        }
      }
      ResultWrapper wrapper;
      if (savedResult != null)
      {
        SignInSupport.LOG.debug("Eligible saved sign in result found");
        NativeBridge.requireNonNull(savedResult, "Result must not be null");
        BasePendingResult pending = new ResolvedPendingResult(connection);
        pending.setResult(savedResult);
        wrapper = new ResultWrapper(pending);
      }
      else if (signInRequired)
      {
        // Mode 3 gets an already-resolved result holding no account and status code 4, instead of
        // a network call.
        SignInResult emptyResult = new SignInResult(null, new Status(4));
        NativeBridge.requireNonNull(emptyResult, "Result must not be null");
        BasePendingResult pending = new ResolvedPendingResult(connection);
        pending.setResult(emptyResult);
        wrapper = new ResultWrapper(pending);
      }
      else
      {
        SignInSupport.LOG.debug("trySilentSignIn()");
        ApiCall call = connection.enqueue(new SilentSignInCall(connection, context, clientOptions));
        wrapper = new ResultWrapper(call);
      }
      PendingTaskSource source = new PendingTaskSource();
      ResultTaskListener bridge = new ResultTaskListener(wrapper, source, SignInClient.RESULT_CONVERTER, ResultConversions.DEFAULT);
      wrapper.pendingResult.addResultCallback(bridge);
      PendingTaskImpl signInTask = source.task;
      CompletionListener<GoogleSignInAccount> listener = new CompletionListener<GoogleSignInAccount>()
      {
        public void onComplete(PendingTask<GoogleSignInAccount> task)
        {
          if (task.isSuccessful())
          {
            // Only a successful task runs the post-sign-in setup. Both outcomes clear
            // signInInProgress so a later call can try again.
            account = task.getResult();
            onSignInSucceeded();
          }
          else
          {
            account = null;
          }
          signInInProgress = false;
        }
      };
      CompletionListenerEntry callback = new CompletionListenerEntry(MainThreadExecutors.MAIN_THREAD, listener);
      signInTask.listenerQueue.add(callback);
      // Keep the callback tied to the activity lifecycle so it is dropped when the activity stops
      LifecycleHost host = LifecycleCallback.getFragment(new ActivityHolder(activity));
      PendingTaskImpl.StopCallback stopCallback = host.getCallbackOrNull("TaskOnStopCallback", PendingTaskImpl.StopCallback.class);
      (stopCallback == null ? new PendingTaskImpl.StopCallback(host) : stopCallback).track(callback);
      signInTask.flushIfComplete();
    }
  }

  /**
   * Commits the open snapshot for the id when bytes were written, or discards it when none were.
   * Nothing happens when no snapshot is open, and failures are swallowed.
   */
  public static void commitSnapshot(final int dataId)
  {
    try
    {
      Snapshot snapshotToCommit = openSnapshots.get(Integer.valueOf(dataId));
      if (snapshotToCommit != null)
      {
        if ((snapshotSizes.get(Integer.valueOf(dataId)) != null) && (snapshotSizes.get(Integer.valueOf(dataId)).intValue() > 0))
        {
          // The description is the formatted current time followed by the id, for example "… (2)"
          // for id 2.
          String description = DateUtils.formatDateTime(activity, System.currentTimeMillis(), 151) + " (" + dataId + ")";
          // Seconds times 1000L is computed as a long, so large totals do not overflow int: 3,600
          // s becomes 3,600,000 ms.
          Long playedTime = Long.valueOf(totalPlaySeconds * 1000L);
          SnapshotMetadataChangeEntity metadataChange = new SnapshotMetadataChangeEntity(description, playedTime, null, null, null);
          CompletionListener<SnapshotMetadata> commitListener = new CompletionListener<SnapshotMetadata>()
          {
            public void onComplete(PendingTask<SnapshotMetadata> task)
            {
              if (task.isSuccessful())
              {
                // The snapshot is forgotten only after a successful commit, so a failed commit
                // leaves it in openSnapshots for a later commitSnapshot.
                GamesSaveManager.openSnapshots.remove(Integer.valueOf(dataId));
                GamesSaveManager.snapshotSizes.put(Integer.valueOf(dataId), Integer.valueOf(0));
              }
            }
          };
          PendingTaskImpl commitTask = (PendingTaskImpl)getSnapshotsClient().commit(snapshotToCommit, metadataChange);
          commitTask.addOnCompleteListener(MainThreadExecutors.MAIN_THREAD, commitListener);
        }
        else
        {
          // A snapshot that was never written to is discarded and removed at once, without waiting
          // for the task.
          GamesApiClient snapshotsClient = getSnapshotsClient();
          snapshotsClient.runTask(1, new DiscardSnapshotRequest(snapshotToCommit));
          openSnapshots.remove(Integer.valueOf(dataId));
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Marks the id as requested, then opens snapshot "sk" plus the id; id 0 opens "sk0". Returns 1
   * once the open is started, or 0 when not signed in or on any exception. The result is handled
   * on a background thread.
   */
  public static int loadSnapshotData(final int dataId)
  {
    try
    {
      // Recorded before the sign-in check, so endSession also visits ids requested while signed
      // out.
      stateRequestedMap.put(Integer.valueOf(dataId), Boolean.valueOf(true));
      if (isSignedIn())
      {
        if ((AppSettings.debug) && (dataId != 3)) {
          MessageDisplay.show("Requesting data from the cloud  [" + dataId + "]", 1);
        }
        final CompletionListener<SnapshotsApi.DataOrConflict<Snapshot>> listener = new CompletionListener<SnapshotsApi.DataOrConflict<Snapshot>>()
        {
          public void onComplete(final PendingTask<SnapshotsApi.DataOrConflict<Snapshot>> task)
          {
            // The resolvers get this same listener, so the outcome of a conflict resolution
            // returns here and repeats the whole handling, including any further conflict.
            final CompletionListener self = this;
            iXActivity.runOnBackgroundThread(new Runnable()
            {
              public void run()
              {
                try
                {
                  if (!task.isSuccessful())
                  {
                    // Retry later with a doubled delay
                    Runnable retryLoadSnapshotData = new Runnable()
                    {
                      public void run()
                      {
                        try
                        {
                          GamesSaveManager.loadSnapshotData(dataId);
                        }
                        catch (Exception e)
                        {
                        }
                      }
                    };
                    new Handler().postDelayed(retryLoadSnapshotData, GamesSaveManager.retryDelayMillis);
                    GamesSaveManager.retryDelayMillis *= 2;
                    return;
                  }
                  SnapshotsApi.DataOrConflict<Snapshot> dataOrConflict = task.getResult();
                  if (dataOrConflict.isConflict())
                  {
                    if (!dataOrConflict.isConflict()) {
                      throw new IllegalStateException("getConflict called when there is no conflict.");
                    }
                    SnapshotsApi.SnapshotConflict dataConflict = dataOrConflict.conflict;
                    String snapshotId = dataConflict.conflictId;
                    if (snapshotId != null) {
                      // Id 3 takes the conflict's own snapshot without reading headers; the other
                      // ids compare headers in resolveSnapshotConflict. A null conflict id ends
                      // the handling with no retry.
                      if (dataId == 3) {
                        GamesSaveManager.updateSnapshot(snapshotId, dataConflict.snapshot, self);
                      } else {
                        GamesSaveManager.resolveSnapshotConflict(dataId, snapshotId, dataConflict.snapshot, dataConflict.conflictingSnapshot, self);
                      }
                    }
                    return;
                  }
                  if (dataOrConflict.isConflict()) {
                    throw new IllegalStateException("getData called when there is a conflict.");
                  }
                  Snapshot snapshot = dataOrConflict.data;
                  // Stored as soon as it opens, so saveToCloud can write into it and endSession
                  // can commit it, even when the contents turn out to be null.
                  GamesSaveManager.openSnapshots.put(Integer.valueOf(dataId), snapshot);
                  SnapshotContents contents = snapshot.getSnapshotContents();
                  if (contents == null) {
                    return;
                  }
                  final SnapshotContentsEntity contentsEntity = (SnapshotContentsEntity)contents;
                  final byte[] data = contentsEntity.readFully();
                  // The use-or-discard prompt applies only in the first sign-in run, for ids other
                  // than 3, and for non-empty data. Every other case loads directly.
                  if ((GamesSaveManager.signedInFlag) && (dataId != 3) && (data.length > 0))
                  {
                    Runnable useCloudData = new Runnable()
                    {
                      public void run()
                      {
                        GamesSaveManager.cloudDiscarded = false;
                        GamesSaveManager.loadFromCloud(dataId, data);
                      }
                    };
                    Runnable discardCloudData = new Runnable()
                    {
                      public void run()
                      {
                        GamesSaveManager.cloudDiscarded = true;
                        // Discarding still marks the id as loaded, so saveState starts uploading
                        // local data over the cloud copy.
                        GamesSaveManager.stateLoadedMap.put(Integer.valueOf(dataId), Boolean.valueOf(true));
                      }
                    };
                    activity.runOnUiThread(new Runnable()
                    {
                      public void run()
                      {
                        // Only the first load to get here shows the dialog. Later ones load
                        // directly unless cloudDiscarded is set, which happens only after the user
                        // chooses Discard.
                        if (!GamesSaveManager.cloudPromptShown)
                        {
                          GamesSaveManager.cloudPromptShown = true;
                          iXActivity.showChoiceDialog("Cloud Save Data Found", "Cloud data either from a previous use of this app or of a related app has been found. Would you like to use it or discard it?", "Use", "Discard", useCloudData, discardCloudData);
                        }
                        else if (!GamesSaveManager.cloudDiscarded)
                        {
                          GamesSaveManager.loadFromCloud(dataId, data);
                        }
                      }
                    });
                  }
                  else
                  {
                    GamesSaveManager.loadFromCloud(dataId, data);
                  }
                }
                catch (Exception e) {}
              }
            });
          }
        };
        GamesApiClient snapshotsClient = getSnapshotsClient();
        String snapshotName = "sk" + dataId;
        ApiConnection connection = snapshotsClient.apiConnection;
        PendingTaskImpl openTask = (PendingTaskImpl)TaskConverters.toTask(connection.execute(new OpenSnapshotCall(connection, snapshotName, true, -1)), SnapshotsApi.RESULT_CONVERTER, SnapshotsApi.RESULT_RELEASER, SnapshotsApi.CONFLICT_CHECKER, SnapshotsApi.DATA_EXTRACTOR);
        openTask.addOnCompleteListener(MainThreadExecutors.MAIN_THREAD, listener);
        return 1;
      }
    }
    catch (Exception e) {}
    return 0;
  }

  /**
   * Counts calendar days since nextSyncTime. If the current time falls on a later date, or the
   * timestamp is 0, it schedules a runnable 285 s later that stamps the current time, adds a day
   * and updates the streak.
   */
  public static void updateDailyStats(boolean forceSync)
  {
    int daysMissed = 0;
    if (!forceSync)
    {
      if (dailyCheckRunning) {
        return;
      }
      dailyCheckRunning = true;
    }
    long now = System.currentTimeMillis();
    if (nextSyncTime <= now)
    {
      // Count whole calendar days between the last recorded day and today, capped at 3
      Calendar today = Calendar.getInstance();
      today.setTimeInMillis(now);
      // Zeroing the time of day makes the count depend only on the date. For example, 23:50 Monday
      // to 00:10 Wednesday gives 2.
      today.set(Calendar.HOUR_OF_DAY, 0);
      today.set(Calendar.MINUTE, 0);
      today.set(Calendar.SECOND, 0);
      today.set(Calendar.MILLISECOND, 0);
      Calendar lastDay = Calendar.getInstance();
      lastDay.setTimeInMillis(nextSyncTime);
      lastDay.set(Calendar.HOUR_OF_DAY, 0);
      lastDay.set(Calendar.MINUTE, 0);
      lastDay.set(Calendar.SECOND, 0);
      lastDay.set(Calendar.MILLISECOND, 0);
      while ((lastDay.before(today)) && (daysMissed < 3))
      {
        daysMissed++;
        // Each step moves the last recorded day forward by one day, up to 3 steps.
        lastDay.add(Calendar.DAY_OF_MONTH, 1);
      }
    }
    // A zero timestamp counts as a new day. Its 1970 date also gives the capped count of 3, so the
    // streak resets.
    boolean timeExceeded = (nextSyncTime == 0L) && (now > 0L);
    if (nextSyncTime <= now)
    {
      Calendar lastDay = Calendar.getInstance();
      Calendar today = Calendar.getInstance();
      lastDay.setTimeInMillis(nextSyncTime);
      today.setTimeInMillis(now);
      // The condition is true when now falls on a later calendar date than the last recorded time.
      if (((today.get(Calendar.DAY_OF_MONTH) > lastDay.get(Calendar.DAY_OF_MONTH)) && (today.get(Calendar.MONTH) >= lastDay.get(Calendar.MONTH)) && (today.get(Calendar.YEAR) >= lastDay.get(Calendar.YEAR))) || ((today.get(Calendar.MONTH) > lastDay.get(Calendar.MONTH)) && (today.get(Calendar.YEAR) >= lastDay.get(Calendar.YEAR))) || (today.get(Calendar.YEAR) > lastDay.get(Calendar.YEAR))) {
        timeExceeded = true;
      }
    }
    if (timeExceeded)
    {
      final int missed = daysMissed;
      Runnable runnable = new Runnable()
      {
        public void run()
        {
          nextSyncTime = AppSettings.now();
          dayCount += 1;
          if (!dayCounted)
          {
            dayCounted = true;
            if (GamesSaveManager.hasAchievementAlias("Days")) {
              GamesSaveManager.submitScore("Days", 1);
            }
          }
          // One day missed means play on consecutive days and extends the streak; two or more
          // reset it. Example: last Monday 23:50 and now Tuesday 08:00 gives 1, so the streak
          // increments; Wednesday gives 2, so it resets to 0.
          if ((missed > 0) && (missed < 2))
          {
            ++consecutiveDayCount;
            if (GamesSaveManager.hasAchievementAlias("CDays")) {
              GamesSaveManager.updateAchievement("CDays", consecutiveDayCount, true);
            }
          }
          else if (missed >= 2)
          {
            consecutiveDayCount = 0;
          }
        }
      };
      // 285,000 ms is 4 minutes 45 seconds, so a session must still be running then for the day to
      // be counted; the Handler belongs to the calling thread.
      new Handler().postDelayed(runnable, 285000L);
    }
  }

  /**
   * Opens a Play Games screen: 0 or 1 the account page, 2 leaderboards, 3 achievements, 9 the
   * saved-games info dialog, 1000 the overlay when supported. Pages 0, 1, 7 and 200 skip the
   * sign-in checks. Returns 0 when sign-in is missing and 1 once dispatched, even if the screen
   * fails.
   */
  public static int showGameUi(int page, int leaderboard)
  {
    boolean pageAllowed = (page == 1) || (page == 0) || (page == 7) || (page == 200);
    if (!pageAllowed) {
      // Page 999 skips the first check. Example: page 999 when not signed in starts sign-in and
      // returns 0. When signed in but the user has declined online features, it returns 1 without
      // opening anything.
      if ((!isSignedInAndReady()) && (page != 999)) {
        return 0;
      }
      if (!isSignedIn())
      {
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            startSignInIntent();
          }
        });
        return 0;
      }
    }
    if (page == 999) {
      return 1;
    }
    requestingAccess = true;
    try
    {
      if ((page == 0) || (page == 1)) {
        activity.runOnUiThread(new AccountPageTask());
      } else if (page == 2)
      {
        AnalyticsHelper.trackScreen("Leaderboards", "leaderboards", "m");
        PendingTaskImpl intentTask;
        // Any index outside the leaderboard list, including -1, opens the screen listing all
        // leaderboards.
        if ((leaderboard < 0) || (leaderboard >= leaderboardIds.length)) {
          intentTask = (PendingTaskImpl)getLeaderboardsClient().runTask(0, new AllLeaderboardsIntentRequest());
        } else {
          intentTask = (PendingTaskImpl)getLeaderboardsClient().runTask(0, new LeaderboardIntentRequest(leaderboardIds[leaderboard]));
        }
        intentTask.addOnSuccessListener(MainThreadExecutors.MAIN_THREAD, startActivityCallback);
      } else if (page == 3)
      {
        AnalyticsHelper.trackScreen("Achievements", "achievements", "m");
        PendingTaskImpl intentTask = (PendingTaskImpl)getAchievementsClient().runTask(0, new AchievementsIntentRequest());
        intentTask.addOnSuccessListener(MainThreadExecutors.MAIN_THREAD, startActivityCallback);
      }
      else if (page == 9)
      {
        showAboutSavedGames();
      }
      else if ((page == 1000) && (signInAvailable))
      {
        PendingTaskImpl intentTask = (PendingTaskImpl)PlayGamesClients.getOverlayApi(activity, NativeBridge.getSignedInAccount(activity)).runTask(0, new OverlayIntentRequest());
        intentTask.addOnSuccessListener(MainThreadExecutors.MAIN_THREAD, new SuccessListener()
        {
          public void onSuccess(Object result)
          {
            Intent overlayIntent = (Intent)result;
            try
            {
              activity.startActivityForResult(overlayIntent, 9002);
            }
            catch (Exception e)
            {
            }
          }
        });
      }
    }
    catch (Exception e)
    {
    }
    return 1;
  }

  /**
   * Accepts an alias or a full id. Returns null for a null or unknown id and for a missing or
   * closed buffer. Otherwise it scans the buffer rows in order and returns the first row whose id
   * matches.
   */
  public static Achievement findAchievement(String achievementId)
  {
    if (achievementId == null) {
      return null;
    }
    if (achievementBuffer == null) {
      return null;
    }
    DataHolder holder = achievementBuffer.dataHolder;
    boolean bufferEmpty = (holder == null) || (holder.isClosed());
    if (bufferEmpty) {
      return null;
    }
    String resolvedId = resolveAchievementId(achievementId);
    if (resolvedId == null) {
      return null;
    }
    for (int i = 0; i < achievementBuffer.getCount(); i++)
    {
      Achievement candidate = new AchievementRef(achievementBuffer.dataHolder, i);
      if (resolvedId.equals(candidate.getAchievementId())) {
        return candidate;
      }
    }
    return null;
  }

  /**
   * Looks the name up among legacy or current leaderboard names and submits to the current id at
   * the same index. In every case it then passes the value to updateAchievement as an increment
   * and returns it unchanged.
   */
  public static int submitScore(String scoreId, int value)
  {
    int index = -1;
    for (int i = 0; i < legacyIds.length; i++) {
      // currentIds is read at legacyIds' index, so both arrays must have the same length.
      if ((scoreId.equals(legacyIds[i])) || (scoreId.equals(currentIds[i])))
      {
        index = i;
        break;
      }
    }
    String leaderboardId = null;
    if ((index >= 0) && (index < currentIds.length)) {
      leaderboardId = currentIds[index];
    }
    if (leaderboardId != null) {
      PlayGamesClients.getScoresApi(activity, account).runTask(1, new SubmitScoreRequest(leaderboardId, value));
    }
    updateAchievement(scoreId, value, false);
    return value;
  }

  public static int getStatusCode()
  {
    return 0;
  }

  /**
   * When not signed in and no prompt is showing, screens that need an account first show the
   * sign-in dialog and return 1. Accepting stores the action so it runs after sign-in succeeds,
   * and declining persists the rejection. All other cases go straight to showGameUi.
   */
  public static int ensureSignedIn(final int uiType, final int leaderboardId)
  {
    try
    {
      boolean needsPrompt = (!isSignedIn()) && (!signInPrompted);
      boolean isSpecialType = (uiType == 0) || (uiType == 1) || (uiType == 7) || (uiType == 200);
      if ((needsPrompt) && (!isSpecialType))
      {
        signInPrompted = true;
        signInPending = true;
        iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");
        showSignInDialog("Sign in to Google Play Games to track your achievements and share your scores with your friends and use cloud save to keep your progress safe across all your devices.", new Runnable()
        {
          public void run()
          {
            iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "Yes");
            GamesSaveManager.setOnlineRejected(false);
            GamesSaveManager.showGameUi(uiType, leaderboardId);
            GamesSaveManager.signInPending = false;
            GamesSaveManager.signInPrompted = false;
          }
        }, new Runnable()
        {
          public void run()
          {
            iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "Yes");
            GamesSaveManager.setOnlineRejected(true);
            GamesSaveManager.signInPending = false;
            GamesSaveManager.signInPrompted = false;
          }
        });
        return 1;
      }
      return showGameUi(uiType, leaderboardId);
    }
    catch (Exception e)
    {
    }
    return 1;
  }

  /**
   * Runs only when ready and value is non-zero, on the UI thread. A standard achievement is
   * unlocked. For an incremental or unloaded one, value is converted to its steps, applied as a
   * target or as an increment, and any surplus is carried along incrementalChain. Always returns
   * value.
   */
  public static int updateAchievement(final String achievementName, final int value, final boolean absoluteSteps)
  {
    if ((isSignedInAndReady()) && (value != 0)) {
      if (!isSignedIn()) {
        return value;
      }
      GamesSaveManager.activity.runOnUiThread(new Runnable() {
        public void run() {
          try {
            // Checked again inside the runnable, because sign-in state can change before the UI
            // thread runs it.
            if (!isSignedInAndReady()) {
              return;
            }
            String resolvedId = resolveAchievementId(achievementName);
            Achievement achievement = findAchievement(achievementName);
            // For a standard achievement, an unlocked one is left alone. Otherwise it is
            // unlocked and one base unit is carried to its successor in the chain.
            if ((achievement != null) && (achievement.getType() == Achievement.TYPE_STANDARD)) {
              if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                return;
              }
              PendingTaskImpl unlockTask = (PendingTaskImpl)getAchievementsClient().unlockAsync(resolvedId);
              unlockTask.addOnCompleteListener(MainThreadExecutors.MAIN_THREAD, unlockListener);
              for (int i = 0; i < incrementalChain.length; i++) {
                if ((resolvedId.equals(incrementalChain[i])) && (incrementalChain[i] != null)) {
                  int nextIdx = i + 1;
                  if ((nextIdx < incrementalChain.length) && (incrementalChain[nextIdx] != null)) {
                    Achievement followUp = findAchievement(incrementalChain[nextIdx]);
                    if (followUp.getState() != Achievement.STATE_UNLOCKED) {
                      getAchievementsClient().setSteps(followUp.getAchievementId(), 1 / getAchievementStep(followUp.getAchievementId()));
                      if (followUp.getState() == Achievement.STATE_HIDDEN) {
                        reportAchievementUnlock(followUp.getAchievementId());
                      }
                    }
                  }
                }
              }
            } else {
              if (resolvedId == null) {
                return;
              }
              if ((achievement != null) && (achievement.getState() == Achievement.STATE_UNLOCKED)) {
                // Already unlocked: pass the progress on to the next locked achievement in the chain
                for (int i = 0; i < incrementalChain.length; i++) {
                  if ((resolvedId.equals(incrementalChain[i])) && (incrementalChain[i] != null)) {
                    int j = i + 1;
                    if (j < incrementalChain.length) {
                      for (; (j < incrementalChain.length) && (incrementalChain[j] != null); j++) {
                        Achievement followUp = findAchievement(incrementalChain[j]);
                        if (followUp.getState() != Achievement.STATE_UNLOCKED) {
                          int followSteps = getAchievementStep(followUp.getAchievementId());
                          int delta = value;
                          // Converts base units to steps and rounds up. Example: step size 100 and
                          // value 250 give 250 / 100 + 1 = 3.
                          if (followSteps > 1) {
                            delta = value / followSteps + 1;
                          }
                          // With absoluteSteps the delta is an absolute step target; otherwise it
                          // is added to current progress. Reaching the total steps completes the
                          // achievement, so the next entry also gets the carried progress.
                          if ((absoluteSteps ? delta : followUp.getCurrentSteps() + delta) >= followUp.getTotalSteps()) {
                            int priorVal = followUp.getCurrentSteps();
                            PendingTaskImpl stepTask;
                            if (absoluteSteps) {
                              stepTask = (PendingTaskImpl)getAchievementsClient().setStepsAsync(followUp.getAchievementId(), delta);
                            } else {
                              stepTask = (PendingTaskImpl)getAchievementsClient().incrementAsync(followUp.getAchievementId(), delta);
                            }
                            stepTask.addOnCompleteListener(MainThreadExecutors.MAIN_THREAD, incrementListener);
                            // The follow-up entry will be completed, so the entry after it gets
                            // the carried progress in its own steps.
                            j++;
                            if ((j < incrementalChain.length) && (incrementalChain[j] != null)) {
                              Achievement afterNext = findAchievement(incrementalChain[j]);
                              if (afterNext.getState() != Achievement.STATE_UNLOCKED) {
                                if (absoluteSteps) {
                                  getAchievementsClient().setSteps(afterNext.getAchievementId(), value / getAchievementStep(afterNext.getAchievementId()));
                                } else {
                                  getAchievementsClient().setSteps(afterNext.getAchievementId(), (priorVal * followSteps + value) / getAchievementStep(afterNext.getAchievementId()));
                                }
                                if (afterNext.getState() == Achievement.STATE_HIDDEN) {
                                  reportAchievementUnlock(afterNext.getAchievementId());
                                }
                              }
                            }
                          } else if (absoluteSteps) {
                            getAchievementsClient().setSteps(followUp.getAchievementId(), delta);
                          } else {
                            GamesApiClient achievementsClient = getAchievementsClient();
                            String followUpId = followUp.getAchievementId();
                            ApiConnection connection = achievementsClient.apiConnection;
                            connection.execute(new IncrementAchievementCall(followUpId, connection, followUpId, delta));
                          }
                          requestAchievementRefresh(false);
                          break;
                        }
                      }
                    }
                  }
                }
                return;
              }
              // An achievement not loaded yet (null) gets the value alone; nothing is carried on.
              int stepSize = getAchievementStep(resolvedId);
              // Same conversion as above. Example: entry 4, with step size 1, at 8 of 10 steps and
              // value 150 gives delta 150. Since 158 ≥ 10, entry 4 is incremented and entry 5 is
              // set to (8 + 150) / 100 = 1 step.
              int delta = value;
              if (stepSize > 1) {
                delta = value / stepSize + 1;
              }
              if ((achievement != null) && ((absoluteSteps ? delta : achievement.getCurrentSteps() + delta) >= achievement.getTotalSteps())) {
                PendingTaskImpl stepTask;
                if (absoluteSteps) {
                  stepTask = (PendingTaskImpl)getAchievementsClient().setStepsAsync(resolvedId, delta);
                } else {
                  stepTask = (PendingTaskImpl)getAchievementsClient().incrementAsync(resolvedId, delta);
                }
                stepTask.addOnCompleteListener(MainThreadExecutors.MAIN_THREAD, incrementListener);
                for (int i = 0; i < incrementalChain.length; i++) {
                  if ((resolvedId.equals(incrementalChain[i])) && (incrementalChain[i] != null)) {
                    int nextIdx = i + 1;
                    if ((nextIdx < incrementalChain.length) && (incrementalChain[nextIdx] != null)) {
                      Achievement followUp = findAchievement(incrementalChain[nextIdx]);
                      if (followUp.getState() != Achievement.STATE_UNLOCKED) {
                        if (absoluteSteps) {
                          getAchievementsClient().setSteps(followUp.getAchievementId(), value / getAchievementStep(followUp.getAchievementId()));
                        } else {
                          getAchievementsClient().setSteps(followUp.getAchievementId(), (achievement.getCurrentSteps() * stepSize + value) / getAchievementStep(followUp.getAchievementId()));
                        }
                        if (followUp.getState() == Achievement.STATE_HIDDEN) {
                          reportAchievementUnlock(followUp.getAchievementId());
                        }
                      }
                    }
                  }
                }
              } else if (absoluteSteps) {
                getAchievementsClient().setSteps(resolvedId, delta);
              }
              else if (delta > 0) {
                GamesApiClient achievementsClient = getAchievementsClient();
                ApiConnection connection = achievementsClient.apiConnection;
                connection.execute(new IncrementAchievementCall(resolvedId, connection, resolvedId, delta));
              }
            }
            requestAchievementRefresh(false);
          }
          catch (Exception e)
          {
          }
        }
      });
    }
    return value;
  }

  /**
   * Returns the full id at the index where the input matches either array, for example "K6" at
   * index 3 gives achievementIds[3]. Returns null when nothing matches. A null input would throw,
   * so findAchievement checks for null first.
   */
  public static String resolveAchievementId(String inputId)
  {
    String outputId = null;
    int index = -1;
    for (int i = 0; i < achievementAliases.length; i++) {
      if ((inputId.equals(achievementAliases[i])) || (inputId.equals(achievementIds[i])))
      {
        index = i;
        break;
      }
    }
    if ((index >= 0) && (index < achievementIds.length)) {
      outputId = achievementIds[index];
    }
    return outputId;
  }

  /**
   * Matches full ids only, not aliases. Example: the id at chain entry 5 gives 100, and an id
   * outside the chain gives 1. The result is never below 1, so the dividing callers never divide
   * by zero.
   */
  public static int getAchievementStep(String targetId)
  {
    int steps = 1;
    for (int i = 0; i < incrementalChain.length; i++) {
      if ((incrementalChain[i] != null) && (targetId.equals(incrementalChain[i])))
      {
        steps = chainSteps[i];
        break;
      }
    }
    return steps < 1 ? 1 : steps;
  }

  /**
   * Runs only when ready and percent is non-zero. A standard achievement unlocks at 100 or more
   * and is revealed first if hidden. An incremental one is only ever raised, to its total steps
   * times percent / 100: 30% of 50 is 15. An unloaded achievement is unlocked directly at 100 or
   * more. Always returns percent.
   */
  public static int setAchievementProgress(final String achievementName, final int percent)
  {
    if ((isSignedInAndReady()) && (percent != 0)) {
      if (!isSignedIn()) {
        return percent;
      }
      activity.runOnUiThread(new Runnable() {
        public void run() {
          try {
            if (!isSignedInAndReady()) {
              return;
            }
            String resolvedId = resolveAchievementId(achievementName);
            Achievement achievement = findAchievement(achievementName);
            if (achievement != null) {
              if (achievement.getType() == Achievement.TYPE_STANDARD) {
                if (percent < 100) {
                  return;
                }
                if (achievement.getState() == Achievement.STATE_HIDDEN) {
                  reportAchievementUnlock(resolvedId);
                }
                if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                  return;
                }
                PendingTaskImpl unlockTask = (PendingTaskImpl)getAchievementsClient().unlockAsync(resolvedId);
                unlockTask.addOnCompleteListener(MainThreadExecutors.MAIN_THREAD, unlockListener);
              } else {
                int totalSteps = achievement.getTotalSteps();
                int targetSteps = totalSteps * percent / 100;
                if ((achievement.getState() == Achievement.STATE_UNLOCKED) || (targetSteps <= achievement.getCurrentSteps())) {
                  return;
                }
                getAchievementsClient().setSteps(resolvedId, targetSteps);
              }
              requestAchievementRefresh(false);
            } else if (percent >= 100) {
              GamesApiClient achievementsClient = getAchievementsClient();
              ApiConnection connection = achievementsClient.apiConnection;
              connection.execute(new UnlockAchievementCall(resolvedId, connection, resolvedId));
            }
          }
          catch (Exception e)
          {
          }
        }
      });
    }
    return percent;
  }

  /**
   * Shows the achievement sign-in prompt only for a full award while not signed in, with no prompt
   * showing, no prior rejection, and a UI hint other than 2. Otherwise it applies the progress
   * directly, which does nothing when not signed in.
   */
  public static int unlockAchievementOrPrompt(final String achievementName, final int percent)
  {
    boolean shouldPrompt = (!isSignedIn()) && (!signInPrompted) && (!onlineRejected) && (iXActivity.getUIHint() != 2) && (percent >= 100);
    if (!shouldPrompt)
    {
      setAchievementProgress(achievementName, percent);
    }
    else
    {
      signInPrompted = true;
      signInPending = true;
      iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");
      showSignInDialog("Congratulations - you've been awarded an achievement!\n\nSign in to Google Play Games to share your achievements with your friends and use cloud save to keep your progress safe across all your devices.\n\nThe game will not share any information without your permission. You maintain full control over what you do or don't share with your friends, and you can sign out at any time.", new Runnable()
      {
        public void run()
        {
          iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "Yes");
          GamesSaveManager.setOnlineRejected(false);
          GamesSaveManager.setAchievementProgress(achievementName, percent);
          GamesSaveManager.signInPending = false;
          GamesSaveManager.signInPrompted = false;
        }
      }, new Runnable()
      {
        public void run()
        {
          iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "Yes");
          GamesSaveManager.setOnlineRejected(true);
          GamesSaveManager.signInPending = false;
          GamesSaveManager.signInPrompted = false;
        }
      });
    }
    return percent;
  }

  public static String getPlayerId()
  {
    return null;
  }

  public static int getAchievementCount()
  {
    return 0;
  }

  public static int getSessionCount()
  {
    return 0;
  }

  /**
   * Compares against aliases only, so a full id gives false.
   */
  public static boolean hasAchievementAlias(String aliasId)
  {
    for (int i = 0; i < achievementAliases.length; i++) {
      if (aliasId.equals(achievementAliases[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Unlike isSignedIn, also requires Play services and no rejection.
   */
  public static boolean isSignedInAndReady() {
    if (!playServicesAvailable) {
      return false;
    }
    if (onlineRejected) {
      return false;
    }
    return (signInClient != null) && (NativeBridge.getSignedInAccount(activity) != null);
  }

  public static void onSessionPaused()
  {
  }

  /**
   * Reads the stored account each time, so it reflects sign-ins and sign-outs made anywhere.
   */
  public static boolean isSignedIn()
  {
    return (signInClient != null) && (NativeBridge.getSignedInAccount(activity) != null);
  }

  /**
   * Built on the caller's thread, so it must be called on the UI thread, as showGameUi page 9 is
   * when invoked there.
   */
  public static void showAboutSavedGames()
  {
    AlertDialog.Builder savedGamesDialog = new AlertDialog.Builder(activity);
    savedGamesDialog.setTitle(tX.T("About Saved Games"));
    savedGamesDialog.setMessage(tX.T("Saved Games automatically keeps your progress safe across all your supported devices.\n\nYou will need an active network connection and may need to wait a few minutes for the data to be synchronised.\n\nIf there is a conflict, you'll be asked which data set you would like to keep."));
    savedGamesDialog.setIcon(com.jalmelia.kiwanuka.R.drawable.games_savedgames_green);
    savedGamesDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    AlertDialog dialog = savedGamesDialog.create();
    // The fullscreen window flag keeps the status bar hidden while the dialog is up.
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    dialog.show();
  }

  /**
   * Each getter asks for a client bound to the current activity and account, so a newer sign-in is
   * used on the next call.
   */
  public static AchievementsApi getAchievementsClient()
  {
    return PlayGamesClients.getAchievementsApi(activity, account);
  }

  public static LeaderboardsApi getLeaderboardsClient()
  {
    return PlayGamesClients.getLeaderboardsApi(activity, account);
  }

  public static SnapshotsApi getSnapshotsClient() {
    return PlayGamesClients.getSnapshotsApi(activity, account);
  }

  // 64-byte header: header size, version, payload length, time, device id, 32-byte device model
  public static byte[] buildSaveHeader(byte[] data, int byteCount)
  {
    // Layout, big-endian: bytes 0–1 hold 64, 2–3 version 1, 4–7 byteCount, 8–15 save time, 16–31
    // the device UUID, 32–63 the model padded with zeros, then the payload. 1,000 payload bytes
    // give 1,064.
    byte[] deviceModel = Build.MODEL.getBytes();
    long saveTime = AppSettings.now();
    // AppSettings.deviceId must be a UUID string; otherwise UUID.fromString throws.
    UUID saveUuid = UUID.fromString(AppSettings.deviceId);
    ByteBuffer buffer = ByteBuffer.allocate(64 + byteCount);
    buffer.putShort((short)64);
    buffer.putShort((short)1);
    buffer.putInt(byteCount);
    buffer.putLong(saveTime);
    buffer.putLong(saveUuid.getMostSignificantBits());
    buffer.putLong(saveUuid.getLeastSignificantBits());
    // A 10-byte model gets 22 zero bytes after it, and a 40-byte model is cut to its first 32
    // bytes, so the header is always 64 bytes.
    if (deviceModel.length < 32)
    {
      buffer.put(deviceModel, 0, deviceModel.length);
      for (int j = 0; j < 32 - deviceModel.length; j++) {
        buffer.put((byte)0);
      }
    }
    else
    {
      buffer.put(deviceModel, 0, 32);
    }
    // Only the first byteCount bytes of data are copied into a new array, so the caller may reuse
    // data once this returns.
    buffer.put(data, 0, byteCount);
    return buffer.array();
  }

  /**
   * Resolves the named conflict in favour of the given snapshot, reusing its description, time,
   * cover image and played time. The outcome goes to listener.
   */
  public static void updateSnapshot(String snapshotName, Snapshot snapshot, CompletionListener<SnapshotsApi.DataOrConflict<Snapshot>> listener)
  {
    GamesApiClient snapshotsClient = getSnapshotsClient();
    ApiConnection connection = snapshotsClient.apiConnection;
    SnapshotMetadata metadata = snapshot.getMetadata();
    String desc = metadata.getDescription();
    Long modified = metadata.getLastModifiedTimestamp();
    Long playedTime = metadata.getPlayedTime();
    // A modified time of -1 is passed as null instead of a time.
    Long time = modified.longValue() == -1L ? null : modified;
    Uri uri = metadata.getCoverImageUri();
    SnapshotMetadataChangeEntity metadataChange = new SnapshotMetadataChangeEntity(desc, time, null, uri, playedTime);
    String id = metadata.getSnapshotId();
    SnapshotContents contents = snapshot.getSnapshotContents();
    PendingTaskImpl resolveTask = (PendingTaskImpl)TaskConverters.toTask(connection.execute(new ResolveSnapshotConflictCall(connection, snapshotName, id, metadataChange, contents)), SnapshotsApi.RESULT_CONVERTER, SnapshotsApi.RESULT_RELEASER, SnapshotsApi.CONFLICT_CHECKER, SnapshotsApi.DATA_EXTRACTOR);
    resolveTask.addOnCompleteListener(MainThreadExecutors.MAIN_THREAD, listener);
  }

  /**
   * Writes only into an already-open snapshot; without one, the data is dropped silently. The
   * recorded size makes commitSnapshot commit rather than discard, and isFinish commits at once.
   */
  public static void saveToCloud(final int dataId, byte[] data, final boolean isFinish)
  {
    if ((AppSettings.debug) && (dataId != 3))
    {
      String message = HashEncoder.startBuilder("Saving ").append(data.length).append(" bytes to the cloud ").toString();
      if (isFinish) {
        message = HashEncoder.concat(message, "whilst terminating ");
      }
      MessageDisplay.show(message + " [" + dataId + " ]", 1);
    }
    try
    {
      Snapshot snapshot = openSnapshots.get(Integer.valueOf(dataId));
      if (snapshot != null)
      {
        SnapshotContentsEntity entity = (SnapshotContentsEntity)snapshot.getSnapshotContents();
        entity.write(0, data, 0, data.length, true);
        snapshotSizes.put(Integer.valueOf(dataId), Integer.valueOf(data.length));
        if (isFinish) {
          commitSnapshot(dataId);
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Replaces the buffer, releasing the previous one first, and re-checks the chain. It then
   * records a pending "CAccepts" once and, on the first load only, replays stored award
   * percentages.
   */
  public static void onAchievementsLoaded(AchievementList buffer)
  {
    refreshScheduled = false;
    if (achievementBuffer != null)
    {
      achievementBuffer.release();
      achievementBuffer = null;
    }
    achievementBuffer = buffer;
    syncIncrementalAchievements();
    if ((acceptPending) && (!acceptRecorded))
    {
      if (hasAchievementAlias("CAccepts")) {
        submitScore("CAccepts", 1);
      }
      acceptPending = false;
      acceptRecorded = true;
    }
    if (!achievementsSynced)
    {
      achievementsSynced = true;
      activity.runOnUiThread(new Runnable() {
        public void run() {
          try {
            if (isSignedInAndReady()) {
              for (int i = 0; i < achievementIds.length; i++) {
                // Stored percentages are keyed "OLA" plus the alias, for example "OLAK1", and are
                // replayed with the full id at the same index.
                int pendingPct = AppSettings.getInt("OLA" + achievementAliases[i]);
                if (pendingPct > 0) {
                  try {
                    unlockAchievementOrPrompt(achievementIds[i], pendingPct);
                  } catch (Exception ignored) {
                  }
                }
              }
            }
          } catch (Exception ignored) {
          }
          // Runs after the replay, in the same UI runnable, even when the replay is skipped or
          // fails.
          syncIncrementalAchievements();
        }
      });
    }
  }

  /**
   * Adds the stretch since sessionStartMillis. A stretch over 12 hours (43,200,000 ms) counts as
   * 0: 13 hours adds nothing. The start is cleared, so repeated calls add nothing more until it is
   * set again.
   */
  public static void accumulateSessionTime()
  {
    if (sessionStartMillis > 0L)
    {
      long elapsed = System.currentTimeMillis() - sessionStartMillis;
      if (elapsed > 43200000L) {
        elapsed = 0L;
      }
      sessionElapsedMillis += elapsed;
      sessionStartMillis = 0L;
    }
  }

  /**
   * Handles only the sign-in result, request code 9008. Success stores the account and runs the
   * post-sign-in setup. Failure clears both prompt flags so the prompt can appear again.
   */
  public static void onActivityResult(int requestCode, Intent data)
  {
    if (requestCode != 9008) {
      return;
    }
    try
    {
      SignInResult signInResult = SignInSupport.getResultFromIntent(data);
      signInPending = false;
      if (signInResult.status.isSuccess())
      {
        account = signInResult.account;
        onSignInSucceeded();
      }
      else
      {
        signInPending = false;
        signInPrompted = false;
      }
    }
    catch (Exception e) {}
  }

  /**
   * Records the activity and session start, reads the license-dependent delay settings and
   * refreshes Play services availability. It then returns if initialization is done or queued.
   * Otherwise it restores the stored flags and queues sign-in setup and daily restore on the UI
   * thread.
   */
  public static void initialize(int startupMode)
  {
    activity = iXActivity.m_Activity;
    sessionStartMillis = System.currentTimeMillis();
    try
    {
      if (preloadKeys != null) {
        for (int i = 0; i < preloadKeys.length; i++) {
          if (preloadKeys[i] != null) {
            ResourcePreloader.preload(preloadKeys[i]);
          }
        }
      }
    }
    catch (Exception e)
    {
    }
    savedPlayCount = AppSettings.getCount("GPGSPC");
    if (!LicenseStore.isUnlocked())
    {
      serverDelaySeconds = AppSettings.getLong("LNSDTOT");
      minDelayMillis = AppSettings.getLong("LNSFCTM");
      useServerDelay = AppSettings.getBoolean("LNSDTCM");
    }
    playServicesAvailable = PlayServicesChecker.INSTANCE.checkAvailability(activity) == 0;
    // Checked after availability is refreshed, so a repeated call still updates
    // playServicesAvailable.
    if (sessionReady) {
      return;
    }
    if (initStarted) {
      return;
    }
    initStarted = true;
    onlineRejected = AppSettings.getBoolean("OnlineRejected");
    signedInBefore = AppSettings.getBoolean("GPGSSignedIn");
    activity.runOnUiThread(new Runnable()
    {
      public void run() {
        try {
          GamesSaveManager.initSignInClient();
          GamesSaveManager.scheduleNextSync();
        } catch (Exception e) {
        }
        // Set even when setup threw, so endSession and later initialize calls behave as after a
        // normal setup.
        GamesSaveManager.sessionReady = true;
        GamesSaveManager.initStarted = false;
      }
    });
  }

  /**
   * Decompresses both copies and reads each header: size, version, skipped length, save time, a
   * UUID when the size is at least 48, and 32 name bytes. It then picks a side or asks the user.
   * Nothing happens when not signed in.
   */
  public static void resolveSnapshotConflict(final int snapshotId, final String snapshotName, final Snapshot localSnapshot, final Snapshot remoteSnapshot, final CompletionListener<SnapshotsApi.DataOrConflict<Snapshot>> listener)
  {
    try
    {
      SnapshotContents localContents = localSnapshot.getSnapshotContents();
      SnapshotContents remoteContents = remoteSnapshot.getSnapshotContents();
      final byte[] localData = ((SnapshotContentsEntity)localContents).readFully();
      byte[] remoteData = ((SnapshotContentsEntity)remoteContents).readFully();
      ((SnapshotContentsEntity)localContents).contents = null;
      ((SnapshotContentsEntity)remoteContents).contents = null;
      ByteBuffer localByteBuffer = ByteBuffer.wrap(LicenseStore.decompress(localData));
      short localHeaderSize = localByteBuffer.getShort();
      short localVersion = localByteBuffer.getShort();
      localByteBuffer.getInt();
      long localSaveTime = localByteBuffer.getLong();
      UUID localUUID = null;
      if (localHeaderSize >= 48) {
        localUUID = new UUID(localByteBuffer.getLong(), localByteBuffer.getLong());
      }
      byte[] localBytes = new byte[32];
      localByteBuffer.get(localBytes, 0, 32);
      // trim removes the zero padding along with spaces, since both are at or below the space
      // character.
      String localDeviceName = new String(localBytes, "US-ASCII").trim();
      ByteBuffer remoteByteBuffer = ByteBuffer.wrap(LicenseStore.decompress(remoteData));
      short remoteHeaderSize = remoteByteBuffer.getShort();
      short remoteVersion = remoteByteBuffer.getShort();
      remoteByteBuffer.getInt();
      long remoteSaveTime = remoteByteBuffer.getLong();
      UUID remoteUUID = null;
      if (remoteHeaderSize >= 48) {
        remoteUUID = new UUID(remoteByteBuffer.getLong(), remoteByteBuffer.getLong());
      }
      byte[] remoteBytes = new byte[32];
      remoteByteBuffer.get(remoteBytes, 0, 32);
      String remoteDeviceName = new String(remoteBytes, "US-ASCII").trim();
      if (isSignedIn())
      {
        // CSResolution decides how conflicts are handled. 1 and 2 always keep the remote snapshot, 3
        // keeps the local one when the local header qualifies, and other values compare the two
        // saves.
        int savedResolution = AppSettings.getInt("CSResolution");
        if (savedResolution == 1) {
          updateSnapshot(snapshotName, remoteSnapshot, listener);
          return;
        }
        if ((savedResolution != 2) && (localVersion >= 1) && (localHeaderSize >= 48))
        {
          if ((savedResolution == 3) || (remoteVersion < 1) || (remoteHeaderSize < 48))
          {
            updateSnapshot(snapshotName, localSnapshot, listener);
            return;
          }
          // Both headers are at least 48 bytes here, so both UUIDs exist. Different UUIDs mean the
          // saves came from different devices.
          if ((localUUID == null) || (localUUID.compareTo(remoteUUID) != 0))
          {
            // Saved on different devices: ask the user, reusing a choice made in the last 15 seconds
            final Runnable keepLocalData = new Runnable()
            {
              public void run()
              {
                GamesSaveManager.conflictChoice = 1;
                if (GamesSaveManager.isSignedIn()) {
                  GamesSaveManager.updateSnapshot(snapshotName, localSnapshot, listener);
                }
              }
            };
            final Runnable keepRemoteData = new Runnable()
            {
              public void run()
              {
                GamesSaveManager.conflictChoice = 2;
                if (GamesSaveManager.isSignedIn()) {
                  GamesSaveManager.updateSnapshot(snapshotName, remoteSnapshot, listener);
                }
              }
            };
            // The time is stamped when the dialog opens. Example: a dialog opened at 10 s still
            // counts for a conflict at 20 s, but at 30 s the 20 s gap exceeds 15 s and the user is
            // asked again.
            if (System.currentTimeMillis() - lastConflictTime > 15000L) {
              conflictChoice = 0;
            }
            if (conflictChoice == 0)
            {
              lastConflictTime = System.currentTimeMillis();
              iXActivity.showChoiceDialog(tX.T("Saved Games Data Collision"), tX.T("A conflict has been detected between the data stored on your different devices. Would you like to keep the data saved on your ") + localDeviceName + tX.T(" from ") + DateUtils.formatDateTime(activity, localSaveTime, 151) + tX.T(" or your ") + remoteDeviceName + tX.T(" from ") + DateUtils.formatDateTime(activity, remoteSaveTime, 151) + "?", localDeviceName, remoteDeviceName, keepLocalData, keepRemoteData);
            }
            else if (conflictChoice == 1)
            {
              iXActivity.m_Activity.runOnUiThread(keepLocalData);
            }
            else if (conflictChoice == 2)
            {
              iXActivity.m_Activity.runOnUiThread(keepRemoteData);
            }
            return;
          }
          // Same device: the newer save wins, and a tie keeps the local one.
          if (localSaveTime >= remoteSaveTime)
          {
            updateSnapshot(snapshotName, localSnapshot, listener);
            return;
          }
        }
        // Reached for resolution 2, an old or short local header, or a newer remote save from the
        // same device.
        updateSnapshot(snapshotName, remoteSnapshot, listener);
      }
    }
    catch (Exception e) {}
  }

  /**
   * Marks the id as loaded before anything else, so empty data still unblocks saveState. Id 3 only
   * triggers the daily statistics. Other ids are decompressed, checked against their header,
   * passed on with a same-device flag, and announced with a toast when they came from another
   * device.
   */
  public static void loadFromCloud(int dataId, byte[] cloudData)
  {
    try
    {
      stateLoadedMap.put(Integer.valueOf(dataId), Boolean.valueOf(true));
      if ((cloudData == null) || (cloudData.length <= 0)) {
        return;
      }
      if (dataId == 3)
      {
        updateDailyStats(false);
        return;
      }
      byte[] bytes = LicenseStore.decompress(cloudData);
      int totalLength = bytes.length;
      UUID currentDeviceId = UUID.fromString(AppSettings.deviceId);
      ByteBuffer saveBuffer = ByteBuffer.wrap(bytes);
      short headerSize = saveBuffer.getShort();
      saveBuffer.getShort();
      int payloadLength = saveBuffer.getInt();
      long payloadTime = saveBuffer.getLong();
      // A non-zero payload length forces a header size of 64, and the total must then be exactly
      // 64 plus that length. 1,064 bytes with length 1,000 pass, while 1,063 returns silently.
      if (payloadLength != 0) {
        headerSize = 64;
      }
      if ((payloadLength != 0) && (totalLength != payloadLength + headerSize)) {
        return;
      }
      UUID deviceUUID = null;
      // The UUID is read only when the header size is over 48. Otherwise the 32 name bytes follow
      // the save time directly and deviceUUID stays null, so no toast is shown.
      if (headerSize > 48) {
        deviceUUID = new UUID(saveBuffer.getLong(), saveBuffer.getLong());
      }
      byte[] deviceBytes = new byte[32];
      saveBuffer.get(deviceBytes, 0, 32);
      String deviceName = new String(deviceBytes, "US-ASCII").trim();
      if ((AppSettings.debug) && (dataId != 3))
      {
        String message = "Loaded " + cloudData.length + " bytes from the cloud ";
        MessageDisplay.show(message + " [" + dataId + "]", 1);
      }
      if (bytes.length > 48) {
        // The last argument is 1 only when the save came from this device; the header size tells
        // the receiver where the payload starts.
        iXOnline.jniNotifyState(dataId, bytes, headerSize, (deviceUUID != null) && (deviceUUID.compareTo(currentDeviceId) == 0) ? 1 : 0);
      }
      if ((deviceUUID != null) && (deviceUUID.compareTo(currentDeviceId) != 0))
      {
        // Data from another device: announce it once per save, at most once a minute
        String saveId = deviceName + payloadTime;
        String prefKey = "GPGSCSDID" + dataId;
        SharedPreferences prefs = AppSettings.prefs;
        String existingId = "";
        if (prefs != null) {
          existingId = prefs.getString(prefKey, "");
        }
        if ((((existingId == null) || (!saveId.equals(existingId))) && (System.currentTimeMillis() - lastLoadToastTime > 60000L)) || (AppSettings.debug))
        {
          AppSettings.putString("GPGSCSDID" + dataId, saveId);
          Toast loadedToast = Toast.makeText(activity, "Game State Loaded From Cloud (" + deviceName + " - " + DateUtils.formatDateTime(activity, payloadTime, 151) + ")", Toast.LENGTH_LONG);
          TextView textView = loadedToast.getView().findViewById(android.R.id.message);
          if (textView != null) {
            textView.setGravity(Gravity.CENTER);
          }
          loadedToast.show();
          lastLoadToastTime = System.currentTimeMillis();
          // Data from another device may carry other achievement progress, so the buffer is
          // reloaded with a forced load.
          if (isSignedIn()) {
            loadAchievementBuffer(true);
          }
        }
      }
    }
    catch (Exception e) {}
  }

  public static int saveState(final int dataId, byte[] data, int size, final int isFinish)
  {
    // A null or empty save deletes the open snapshot for the id: it is committed empty with the
    // description "DELETED" and time 0. The method returns 1 even when nothing was open.
    if ((data == null) || (size == 0))
    {
      try
      {
        Snapshot snapshot = openSnapshots.get(Integer.valueOf(dataId));
        if (snapshot != null)
        {
          SnapshotDeleteListener deleteListener = new SnapshotDeleteListener(dataId);
          Long modified = Long.valueOf(0L);
          SnapshotMetadataChangeEntity metadataChange = new SnapshotMetadataChangeEntity("DELETED", modified, null, null, null);
          ((SnapshotContentsEntity)snapshot.getSnapshotContents()).write(0, new byte[0], 0, 0, true);
          PendingTaskImpl commitTask = (PendingTaskImpl)getSnapshotsClient().commit(openSnapshots.get(Integer.valueOf(dataId)), metadataChange);
          commitTask.addOnCompleteListener(MainThreadExecutors.MAIN_THREAD, deleteListener);
          openSnapshots.remove(Integer.valueOf(dataId));
          snapshotSizes.put(Integer.valueOf(dataId), Integer.valueOf(0));
        }
      }
      catch (Exception e)
      {
        return 0;
      }
      return 1;
    }
    if (dataId >= 1000000)
    {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      try
      {
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos);
        gzipOutputStream.write(data);
        gzipOutputStream.close();
      }
      catch (Exception e)
      {
        return 1;
      }
      return 1;
    }
    if ((AppSettings.debug) && (dataId != 3))
    {
      String message = "Updated State of " + size + " bytes [" + dataId + "]";
      if (isFinish != 0) {
        message = HashEncoder.concat(message, "whilst terminating ");
      }
      MessageDisplay.show(message + "[" + dataId + "]", 1);
    }
    // Waits until the cloud copy for the id was loaded or discarded, so unseen cloud data is not
    // overwritten. A finishing save goes ahead regardless.
    if (((stateLoadedMap.get(Integer.valueOf(dataId)) != null) && (stateLoadedMap.get(Integer.valueOf(dataId)).booleanValue())) || (isFinish != 0)) {
      try
      {
        if (isSignedIn())
        {
          // The header and payload copy are built on the calling thread. The return value of 1
          // means the upload was queued, not written.
          final byte[] raw = buildSaveHeader(data, size);
          iXActivity.runOnBackgroundThread(new Runnable()
          {
            public void run()
            {
              try
              {
                // Falls back to the uncompressed data if compression fails
                byte[] payload = raw;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try
                {
                  GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos);
                  gzipOutputStream.write(payload);
                  gzipOutputStream.close();
                  payload = bos.toByteArray();
                }
                catch (Exception e)
                {
                }
                saveToCloud(dataId, payload, isFinish != 0);
              }
              catch (Throwable exception)
              {
                // Anything thrown on the background thread, errors included, is reported instead
                // of being lost.
                iXActivity.reportException(exception);
              }
            }
          });

          return 1;
        }
        return 0;
      }
      catch (Exception e)
      {
        return 0;
      }
    }
    // Returns 0 without storing the data; the game has to call again after the cloud load.
    if ((AppSettings.debug) && (dataId != 3)) {
      MessageDisplay.show("Data not received from cloud yet. Sync delayed.[" + dataId + "]", 1);
    }
    return 0;
  }

  /**
   * Shares text through a chooser. With a file name, the file from the public Pictures directory
   * is inserted into the media store and attached, with its MIME type read from the resolver. If
   * that fails or returns null, no type is set. Always returns 1 and notifies the native side.
   */
  public static int shareText(String title, String info, String fileName)
  {
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    sendIntent.putExtra(Intent.EXTRA_TEXT, info);
    try
    {
      if (fileName != null)
      {
        String fileUriString = MediaStore.Images.Media.insertImage(activity.getContentResolver(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + fileName, null, null);
        if (fileUriString != null)
        {
          Uri fileUri = Uri.parse(fileUriString);
          sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
          String mimeType = activity.getContentResolver().getType(fileUri);
          sendIntent.setType(mimeType);
        }
      }
      else
      {
        sendIntent.setType("text/plain");
      }
    }
    catch (Exception e)
    {
    }
    activity.startActivity(Intent.createChooser(sendIntent, title));
    iXOnline.jniNotifyValue(7, 1);
    return 1;
  }

  public static void requestAchievementRefresh(boolean immediate)
  {
    // While a refresh is scheduled or loading, further requests are ignored. onAchievementsLoaded,
    // a failed load, or a signed-out delayed run, clears the flag.
    if (refreshScheduled) {
      return;
    }
    // An immediate request sets the flag only when signed in. A delayed request sets it in every
    // case and loads one second later, so three calls within that second cause one load.
    if (immediate)
    {
      if (isSignedIn())
      {
        refreshScheduled = true;
        refreshAchievements();
      }
    }
    else
    {
      Runnable runnable = new Runnable()
      {
        public void run()
        {
          if (isSignedIn()) {
            refreshAchievements();
          } else {
            refreshScheduled = false;
          }
        }
      };
      new Handler().postDelayed(runnable, 1000L);
      refreshScheduled = true;
    }
  }

  /**
   * Builds the dialog on the UI thread. Sign In clears the rejection, stores onAccept to run after
   * a successful sign-in and opens the sign-in screen. "No, thanks" runs onDecline, which may be
   * null.
   */
  public static void showSignInDialog(final String messageText, final Runnable onAccept, final Runnable onDecline)
  {
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        AlertDialog.Builder signInDialog = new AlertDialog.Builder(activity);
        signInDialog.setTitle(tX.T("Google Play Games"));
        signInDialog.setIcon(com.jalmelia.kiwanuka.R.drawable.games_controller_green);
        signInDialog.setMessage(tX.T(messageText));
        signInDialog.setPositiveButton(tX.T("Sign In"), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int btn)
          {
            setOnlineRejected(false);
            dialog.dismiss();
            pendingSignInAction = onAccept;
            startSignInIntent();
          }
        });
        signInDialog.setNegativeButton(tX.T("No, thanks"), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int btn)
          {
            dialog.dismiss();
            if (onDecline != null) {
              activity.runOnUiThread(onDecline);
            }
          }
        });

        AlertDialog dialog = signInDialog.create();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
        LicenseStore.applyStyle(dialog);
      }
    });
  }

  /**
   * Text label with two integer bounds. A null start or end value throws while unboxing, and
   * toString returns tX.T of the text rather than the text itself.
   */
  public static class LabelRange
  {
    public final String text;
    public final int startValue;
    public final int endValue;

    public LabelRange(String text, Integer startValue, Integer endValue)
    {
      this.text = text;
      this.startValue = startValue.intValue();
      this.endValue = endValue.intValue();
    }

    public String toString()
    {
      return tX.T(text);
    }
  }
}
