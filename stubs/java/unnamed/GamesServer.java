// Stand-in for Play Games services (not available here): the game's server side and the stored
// sign-in, in memory, one per Application: asked with another one it starts afresh (so does each
// Robolectric test); asked without a context it gives the current one.
package unnamed;

import android.content.Context;
import android.view.View;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.snapshot.*;
import java.util.HashMap;
import java.util.Map;

public final class GamesServer extends SignInStorage {
  private static final int REVEALED = 1, HIDDEN = 2;
  // The game's achievements: id, name, description, total steps (0 = standard), initial state.
  private static final Object[][] ACHIEVEMENTS = {
      {"CgkI8JDzubYNEAIQAQ", "First Steps", "Play 10 games.", 10, REVEALED},
      {"CgkI8JDzubYNEAIQAg", "Regular", "Play 50 games.", 50, HIDDEN},
      {"CgkI8JDzubYNEAIQAw", "Devotee", "Play 100 games.", 100, HIDDEN},
      {"CgkI8JDzubYNEAIQBA", "Winner", "Win a game.", 0, REVEALED},
      {"CgkI8JDzubYNEAIQBQ", "Secret Move", "Find the hidden move.", 0, HIDDEN},
      {"CgkI8JDzubYNEAIQBg", "Collector", "Collect 1,000 points.", 1000, REVEALED},
      {"CgkI8JDzubYNEAIQBw", "Hoarder", "Collect 100,000 points (in hundreds).", 1000, HIDDEN},
      {"CgkI8JDzubYNEAIQCA", "Perfectionist", "Win a game without a mistake.", 0, REVEALED}};
  private static final Status FAILED = new Status(8); // internal error
  private static Context app;
  private static GamesServer current = new GamesServer();
  private record Stored(byte[] bytes, SnapshotMetadata meta, int version) { }
  private record Copy(String name, int base) { }
  private record Conflict(String id, Stored theirs) { }

  private final int[][] progress = new int[ACHIEVEMENTS.length][]; // state, current steps
  private final Map<String, Stored> saved = new HashMap<>();
  private final Map<String, Conflict> conflicts = new HashMap<>(); // by name
  private final Map<Snapshot, Copy> open = new HashMap<>();
  private int conflictCount;
  final Map<String, Long> scores = new HashMap<>(); // best score by leaderboard id
  volatile View popupView;

  private GamesServer() {
    for (int i = 0; i < progress.length; i++) progress[i] = new int[] {(Integer) ACHIEVEMENTS[i][4], 0};
  }

  public static synchronized GamesServer of(Context context) {
    Context a = context == null ? app : context.getApplicationContext();
    if (a != app) { app = a; current = new GamesServer(); }
    return current;
  }

  private static int index(String id) {
    for (int i = 0; i < ACHIEVEMENTS.length; i++) if (ACHIEVEMENTS[i][0].equals(id)) return i;
    return -1;
  }

  // One row per achievement as it stands now (columns as AchievementRef reads them).
  synchronized DataHolder achievements() {
    Object[][] rows = new Object[ACHIEVEMENTS.length][];
    for (int i = 0; i < rows.length; i++) {
      Object[] a = ACHIEVEMENTS[i];
      int total = (Integer) a[3];
      rows[i] = new Object[] {a[0], a[1], a[2], total > 0 ? 1 : 0, progress[i][0], progress[i][1], total};
    }
    return new DataHolder(rows);
  }

  synchronized void unlock(String id) {
    int i = index(id);
    // An unknown id is ignored here, while Play Games answers unlocking or incrementing an unknown
    // achievement with an error status.
    if (i >= 0) progress[i] = new int[] {0, (Integer) ACHIEVEMENTS[i][3]};
  }

  // Turns hidden into revealed, leaves other states.
  synchronized void reveal(String id) {
    int i = index(id);
    if (i >= 0 && progress[i][0] == HIDDEN) progress[i][0] = REVEALED;
  }

  // Adds steps to an incremental achievement, which unlocks at its total; true if it unlocked now.
  synchronized boolean increment(String id, int steps) {
    int i = index(id), total = i < 0 ? 0 : (Integer) ACHIEVEMENTS[i][3];
    // A standard achievement just gives false here; Play Games fails an increment of a
    // non-incremental achievement with its own error status.
    if (total == 0 || steps <= 0 || progress[i][0] == 0) return false;
    int[] p = progress[i];
    p[1] = (int) Math.min(total, (long) p[1] + steps);
    if (p[1] == total) p[0] = 0;
    return p[0] == 0;
  }

  // Raises the steps to the given number, never lowers them.
  synchronized boolean setSteps(String id, int steps) {
    int i = index(id);
    return i >= 0 && increment(id, steps - progress[i][1]);
  }

  synchronized void submitScore(String leaderboardId, long score) {
    // Keeps the larger score always, while a Play Games leaderboard set to smaller-is-better keeps
    // the smaller one.
    scores.merge(leaderboardId, score, Math::max);
  }

  private static Snapshot opened(Stored s) {
    return new Snapshot(s.meta, new SnapshotContentsEntity(s.bytes.clone()));
  }

  // Opens the named saved game (an empty one is made when create), or gives its pending conflict.
  synchronized SnapshotsApi.OpenResult open(String name, boolean create) {
    Stored s = saved.get(name);
    Conflict c = conflicts.get(name);
    if (c != null) return new SnapshotsApi.OpenResult(Status.RESULT_SUCCESS, null, new SnapshotsApi.SnapshotConflict(c.id, opened(s), opened(c.theirs)));
    if (s == null) {
      // A missing saved game fails with status 8 here; Play Games reports snapshot-not-found
      // instead.
      if (!create) return new SnapshotsApi.OpenResult(FAILED, null, null);
      saved.put(name, s = new Stored(new byte[0], new SnapshotMetadata(name, "", System.currentTimeMillis(), 0, null), 0));
    }
    Snapshot snapshot = opened(s);
    open.put(snapshot, new Copy(name, s.version));
    return new SnapshotsApi.OpenResult(Status.RESULT_SUCCESS, snapshot, null);
  }

  private static SnapshotMetadata changed(String id, SnapshotMetadata old, SnapshotMetadataChangeEntity change) {
    return new SnapshotMetadata(id, change.description != null ? change.description : old.getDescription(),
        System.currentTimeMillis(), change.playedTime != null ? change.playedTime : old.getPlayedTime(),
        change.coverUri != null ? change.coverUri : old.getCoverImageUri());
  }

  // Stores an open copy's bytes with the change and closes it. A copy opened from an older version
  // than the stored one (another device saved in between) leaves a conflict on the name instead,
  // its side with the id name + "#conflict".
  synchronized SnapshotMetadata commit(Snapshot snapshot, SnapshotMetadataChangeEntity change) {
    Copy c = open.get(snapshot);
    if (c == null) throw new IllegalStateException("Snapshot not open");
    byte[] bytes = ((SnapshotContentsEntity) snapshot.getSnapshotContents()).readFully();
    discard(snapshot);
    Stored s = saved.get(c.name);
    boolean stale = s != null && c.base < s.version;
    SnapshotMetadata meta = changed(stale ? c.name + "#conflict" : c.name, snapshot.getMetadata(), change);
    int version = s == null ? 0 : s.version;
    if (stale) conflicts.put(c.name, new Conflict("conflict" + ++conflictCount, new Stored(bytes, meta, version)));
    else saved.put(c.name, new Stored(bytes, meta, version + 1));
    return meta;
  }

  // Keeps the side whose id is snapshotId, with the bytes of contents if still open (else its own),
  // clears the conflict, stores it as the new version and opens that.
  synchronized SnapshotsApi.OpenResult resolve(String conflictId, String snapshotId,
      SnapshotMetadataChangeEntity change, SnapshotContents contents) {
    for (Map.Entry<String, Conflict> e : conflicts.entrySet()) {
      Conflict c = e.getValue();
      if (!c.id.equals(conflictId)) continue;
      String name = e.getKey();
      Stored s = saved.get(name), chosen = c.theirs.meta.getSnapshotId().equals(snapshotId) ? c.theirs : s;
      byte[] bytes = contents == null ? null : ((SnapshotContentsEntity) contents).contents;
      conflicts.remove(name);
      saved.put(name, new Stored(bytes != null ? bytes.clone() : chosen.bytes, changed(name, chosen.meta, change), s.version + 1));
      return open(name, false);
    }
    return new SnapshotsApi.OpenResult(FAILED, null, null);
  }

  synchronized void discard(Snapshot snapshot) {
    open.remove(snapshot);
    ((SnapshotContentsEntity) snapshot.getSnapshotContents()).contents = null;
  }
}
