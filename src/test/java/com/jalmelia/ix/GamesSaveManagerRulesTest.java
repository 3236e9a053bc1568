/*
 * Robolectric tests that check the rules in GamesSaveManager against the Play Games client: the
 * save header, load checks, conflict choice, achievement chains, recovery from a failed load and
 * day counting. Each test first calls GameHost.start, which clears the static state earlier tests
 * left behind. The helpers build saves with chosen header fields, create real server conflicts and
 * read achievement state back from the server.
 */
package com.jalmelia.ix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementRef;
import com.google.android.gms.games.snapshot.*;
import engine.ShadowGameOnline;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowBuild;
import unnamed.*;

/** The rules GamesSaveManager's online jobs rest on, driven against the Play Games stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamesSaveManagerRulesTest {
    /**
     * Set by resolve's callback to the bytes of the side that was kept. It stays null while a
     * dialog is still waiting for the player.
     */
    private static byte[] kept;

    private static SnapshotsApi snapshots() { return PlayGamesClients.getSnapshotsApi(iXActivity.m_Activity, null); }

    private static AchievementsApi achievements() { return PlayGamesClients.getAchievementsApi(iXActivity.m_Activity, null); }

    private static SnapshotContentsEntity contents(Snapshot s) { return (SnapshotContentsEntity) s.getSnapshotContents(); }

    /**
     * Arguments of the latest recorded jniNotifyState call; this throws if there was none.
     */
    private static Object[] lastState() {
        List<Object[]> calls = ShadowGameOnline.callsOf("jniNotifyState");
        return calls.get(calls.size() - 1);
    }

    @Test
    public void saveHeaderIsBuiltAndCheckedOnLoad() throws Exception {
        GameHost.start();
        GameHost.signIn();
        byte[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        long before = ShadowSystem.currentTimeMillis();
        // Only the first 6 of the 9 bytes are kept: the header records 6, and bytes 64 to 70 hold
        // data[0..6).
        assertEquals(1, GamesSaveManager.saveState(0, data, 6, 1));
        GameHost.idle();
        byte[] stored = contents(GameHost.openOnServer("sk0").data).readFully();
        byte[] raw = LicenseStore.decompress(stored);
        assertEquals(70, raw.length);
        // The header is read in order: 64 and 1 as shorts, the kept length 6 as an int, the save
        // time as a long at 8, the device UUID as two longs at 16, and the model at 32 to 64.
        ByteBuffer b = ByteBuffer.wrap(raw);
        assertEquals(64, b.getShort());
        assertEquals(1, b.getShort());
        assertEquals(6, b.getInt());
        long time = b.getLong();
        assertTrue(time >= before && time <= ShadowSystem.currentTimeMillis());
        assertEquals(UUID.fromString(AppSettings.deviceId), new UUID(b.getLong(), b.getLong()));
        // copyOf pads a short model name with zeros up to 32 bytes.
        assertArrayEquals(Arrays.copyOf(Build.MODEL.getBytes(), 32), Arrays.copyOfRange(raw, 32, 64));
        assertArrayEquals(Arrays.copyOf(data, 6), Arrays.copyOfRange(raw, 64, 70));
        ShadowBuild.setModel("M".repeat(40)); // a long model name is cut at 32 bytes
        assertArrayEquals("M".repeat(32).getBytes(), Arrays.copyOfRange(GamesSaveManager.buildSaveHeader(data, 0), 32, 64));

        // The game hears slot 5, the unpacked 70 bytes, 64, and 1 for this device.
        GamesSaveManager.loadFromCloud(5, stored); // gzip, this device
        Object[] call = lastState();
        assertEquals(5, call[0]);
        assertArrayEquals(raw, (byte[]) call[1]);
        assertEquals(64, call[2]);
        assertEquals(1, call[3]);
        // Byte 16 is the first byte of the device UUID, so one flipped bit fails the device match
        // and call[3] drops from 1 to 0.
        raw[16] ^= 1; // another device, and not gzip: taken as it is
        GamesSaveManager.loadFromCloud(6, raw);
        call = lastState();
        assertEquals(6, call[0]);
        assertArrayEquals(raw, (byte[]) call[1]);
        assertEquals(0, call[3]);
        int told = ShadowGameOnline.callsOf("jniNotifyState").size();
        // 71 bytes against a header that says 6 breaks 64 + 6 = 70, so the game is not told, yet
        // slot 7 still counts as loaded.
        GamesSaveManager.loadFromCloud(7, Arrays.copyOf(raw, 71)); // not header + payload long
        assertEquals(told, ShadowGameOnline.callsOf("jniNotifyState").size());
        assertEquals(Boolean.TRUE, GamesSaveManager.stateLoadedMap.get(7));
    }

    /** A save of one byte (tag) with the given header fields. */
    private static byte[] save(int tag, long time, boolean otherDevice, int size, int version) {
        // Starts from a real header for a 1-byte payload and overwrites size at 0, version at 2
        // and time at 8 with absolute puts.
        ByteBuffer b = ByteBuffer.wrap(GamesSaveManager.buildSaveHeader(new byte[] {(byte) tag}, 1));
        b.putShort(0, (short) size).putShort(2, (short) version).putLong(8, time);
        if (otherDevice) b.put(16, (byte) (b.get(16) ^ 1));
        return b.array();
    }

    /** Makes a real conflict on "sk1" (local = stored side, remote = the stale commit) and resolves it. */
    private static byte[] resolve(byte[] local, byte[] remote) {
        SnapshotMetadataChangeEntity change = new SnapshotMetadataChangeEntity("d", 0L, null, null, null);
        // Both snapshots are opened before either commit, so b is committed against an outdated
        // base; the third open reports that stale write as the conflicting side.
        Snapshot a = GameHost.openOnServer("sk1").data, b = GameHost.openOnServer("sk1").data;
        contents(a).write(0, local, 0, local.length, true);
        snapshots().commit(a, change);
        contents(b).write(0, remote, 0, remote.length, true);
        snapshots().commit(b, change);
        SnapshotsApi.SnapshotConflict c = GameHost.openOnServer("sk1").conflict;
        // Cleared first, so a choice that waits on a dialog leaves kept null.
        kept = null;
        GamesSaveManager.resolveSnapshotConflict(1, c.conflictId, c.snapshot, c.conflictingSnapshot,
                t -> kept = contents(t.getResult().data).readFully());
        GameHost.idle();
        return kept;
    }

    @Test
    public void conflictKeepsTheRightSide() throws Exception {
        GameHost.start();
        GameHost.signIn();
        // Each save carries its tag (1 to 4) as its only payload byte, so the returned array shows
        // which side won.
        long t = 1_700_000_000_000L;
        byte[] local = save(1, t, false, 64, 1), newer = save(2, t + 1, false, 64, 1), same = save(3, t, false, 64, 1);
        assertArrayEquals(newer, resolve(local, newer)); // same device: the newer save wins
        assertArrayEquals(local, resolve(local, same)); // a tie keeps the local one
        // Local is 9 ms newer but has size 40, so the times are not compared and the remote side
        // wins; version 0 on the next line has the same effect.
        assertArrayEquals(same, resolve(save(1, t + 9, false, 40, 1), same)); // local too old to compare
        assertArrayEquals(same, resolve(save(1, t + 9, false, 64, 0), same));
        assertArrayEquals(local, resolve(local, save(2, t + 9, false, 40, 1))); // remote too old
        assertArrayEquals(local, resolve(local, save(2, t + 9, false, 64, 0)));

        // The device bit is flipped, so the time rule does not apply and the player is asked.
        byte[] other = save(4, t + 9, true, 64, 1);
        assertNull(resolve(local, other)); // two devices: the player chooses
        AlertDialog dialog = GameHost.dialog();
        assertEquals("Saved Games Data Collision", shadowOf(dialog).getTitle().toString());
        GameHost.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(local, kept);
        // A repeat within 15 000 ms reuses the last choice; assertSame shows that no new dialog
        // was made.
        assertArrayEquals(local, resolve(local, other)); // within 15 s: the same choice, no dialog
        assertSame(dialog, GameHost.dialog());
        // Pushing lastConflictTime back 15 001 ms moves it just past that window.
        GamesSaveManager.lastConflictTime -= 15_001;
        assertNull(resolve(local, other)); // later: asked again
        assertNotSame(dialog, GameHost.dialog());
        GameHost.press(GameHost.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(other, kept);
        iXActivity.m_Activity.getSharedPreferences("iX", 0).edit().putInt("CSResolution", 1).commit();
        assertArrayEquals(same, resolve(local, same)); // setting 1: the remote side, and nothing after
    }

    /** {state, steps} of achievement i as the server has it now. */
    private static int[] ach(int i) {
        // Reads the server's current list; state 1 is Achievement.STATE_REVEALED.
        AchievementList list = achievements().loadAsync(false).getResult().value;
        Achievement a = new AchievementRef(list.dataHolder, i);
        return new int[] {a.getState(), a.getCurrentSteps()};
    }

    private static void unlockAndLoad(int i) {
        // The unlock goes to the server directly, so GamesSaveManager only sees it after the
        // reload.
        achievements().unlockAsync(GamesSaveManager.achievementIds[i]);
        GamesSaveManager.loadAchievementBuffer(true); // its sync carries progress along the chain
        GameHost.idle();
    }

    @Test
    public void achievementProgressFollowsTheChain() throws Exception {
        // These lookups need no sign-in: "K5" and entry 6's own id both give id[6], an unknown
        // name gives null, and the steps are 100 for entry 6 and 1 for entry 3.
        String[] id = GamesSaveManager.achievementIds;
        assertEquals(id[6], GamesSaveManager.resolveAchievementId("K5"));
        assertEquals(id[6], GamesSaveManager.resolveAchievementId(id[6]));
        assertNull(GamesSaveManager.resolveAchievementId("Days"));
        assertEquals(100, GamesSaveManager.getAchievementStep(id[6]));
        assertEquals(1, GamesSaveManager.getAchievementStep(id[3]));
        GameHost.start();
        GameHost.signIn();
        achievements().unlockAsync(id[0]);
        unlockAndLoad(1);
        assertArrayEquals(new int[] {1, 50}, ach(2)); // hidden successor revealed and raised to 50
        // K1 is entry 0, and entries 0 and 1 are unlocked, so the 30 points land on entry 2: 60 +
        // 30 = 90. idleFor runs the delayed work that plain idle leaves queued.
        achievements().setSteps(id[2], 60);
        GamesSaveManager.updateAchievement("K1", 30, false); // passes over unlocked entry 1
        GameHost.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertArrayEquals(new int[] {1, 90}, ach(2));
        unlockAndLoad(2);
        // Entry 2 is unlocked and has no successor, so the 7 points do not reach entry 5, which
        // stays at 0 steps.
        GamesSaveManager.updateAchievement("K3", 7, false); // entry 2 has no successor
        GameHost.idle();
        assertArrayEquals(new int[] {1, 0}, ach(5));
        unlockAndLoad(5);
        assertArrayEquals(new int[] {1, 10}, ach(6)); // revealed, 1000 points / 100 per step
        // 250 / 100 is 2 in integer division, plus 1, giving 3 steps: 10 + 3 = 13.
        GamesSaveManager.updateAchievement("K4", 250, false); // 250 / 100 + 1 steps
        GameHost.idle();
        assertArrayEquals(new int[] {1, 13}, ach(6));
    }

    /**
     * A finished task that reports failure: getResultOrThrow throws an ApiFailure built from
     * Status(7), and getResult throws IllegalStateException.
     */
    private static final PendingTask<AnnotatedValue<AchievementList>> FAILED_LOAD = new PendingTask<>() {
        public boolean isSuccessful() { return false; }
        public AnnotatedValue<AchievementList> getResult() { throw new IllegalStateException(); }
        public <X extends Throwable> AnnotatedValue<AchievementList> getResultOrThrow(Class<X> type) throws X {
            throw type.cast(new ApiFailure(new Status(7)));
        }
    };

    @Test
    public void achievementUpdatesOutliveAMissingOrFailedLoad() throws Exception {
        GameHost.start();
        GameHost.signIn();
        GamesSaveManager.achievementBuffer = null; // signed in, achievements not loaded yet
        GamesSaveManager.updateAchievement("K1", 4, false);
        GameHost.idle();
        // The update reached the server even with no buffer: entry 0, which is K1, is revealed
        // with 4 steps.
        assertArrayEquals(new int[] {1, 4}, ach(0));
        GamesSaveManager.achievementLoadListener.onComplete(FAILED_LOAD); // the refresh it asked for fails
        GamesSaveManager.requestAchievementRefresh(true); // a later refresh still loads
        GameHost.idle();
        // The failure did not block the forced refresh, so the reloaded buffer shows the 4 steps
        // from the server.
        assertEquals(4, GamesSaveManager.findAchievement("K1").getCurrentSteps());
    }

    /**
     * Steps back by calendar days on the Robolectric clock rather than by fixed 86 400 000 ms
     * blocks.
     */
    private static long daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ShadowSystem.currentTimeMillis());
        c.add(Calendar.DATE, -days);
        return c.getTimeInMillis();
    }

    /**
     * The daily update in these tests runs 285 s after it is scheduled.
     */
    private static void idle285() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(285));
    }

    @Test
    public void daysAreCounted() throws Exception {
        GameHost.start();
        SharedPreferences prefs = iXActivity.m_Activity.getSharedPreferences("iX", 0);
        // Written as a day-old last play with the values 7, 90 and 3, which the asserts pair with
        // dayCount, totalPlaySeconds and consecutiveDayCount.
        prefs.edit().putLong("OUGPGSLPT", daysAgo(1)).putInt("OUGPGSTD", 7).putInt("OUGPGST", 90)
                .putInt("OUGPGSCD", 3).commit();
        GamesSaveManager.scheduleNextSync(); // a stored time in the past restores the counters
        assertEquals(7, GamesSaveManager.dayCount);
        assertEquals(3, GamesSaveManager.consecutiveDayCount);
        assertEquals(90, GamesSaveManager.totalPlaySeconds);
        // At 284 s nothing has changed; one more second applies the new day, taking days from 7 to
        // 8 and the streak from 3 to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(284));
        assertEquals(7, GamesSaveManager.dayCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(8, GamesSaveManager.dayCount); // one day later: the streak goes on
        assertEquals(4, GamesSaveManager.consecutiveDayCount);
        assertTrue(GamesSaveManager.nextSyncTime > daysAgo(0) - 60_000);

        // A gap of two days still adds one day (8 to 9) but resets the streak to 0.
        GamesSaveManager.nextSyncTime = daysAgo(2);
        GamesSaveManager.updateDailyStats(false);
        idle285();
        assertEquals(9, GamesSaveManager.dayCount); // two days: the streak starts over
        assertEquals(0, GamesSaveManager.consecutiveDayCount);
        // With nextSyncTime at now the update sees the same day, so both the 9 days and the streak
        // of 5 set here stay as they are.
        GamesSaveManager.consecutiveDayCount = 5;
        GamesSaveManager.nextSyncTime = ShadowSystem.currentTimeMillis();
        GamesSaveManager.updateDailyStats(true);
        idle285();
        assertEquals(9, GamesSaveManager.dayCount); // the same day counts nothing
        assertEquals(5, GamesSaveManager.consecutiveDayCount);

        // A stored time one day ahead resets everything: 1 day, no streak and no seconds, dropping
        // the 9 days counted above.
        prefs.edit().putLong("OUGPGSLPT", ShadowSystem.currentTimeMillis() + 86_400_000L).commit();
        GamesSaveManager.scheduleNextSync(); // a future time starts afresh
        assertEquals(1, GamesSaveManager.dayCount);
        assertEquals(0, GamesSaveManager.consecutiveDayCount);
        assertEquals(0, GamesSaveManager.totalPlaySeconds);
    }
}
