/*
 * Drives the game's online jobs through iXOnline's static calls, with iX started by GameHost under
 * Robolectric. It then checks the dialogs shown, the screens started, the snapshots stored on the
 * server and the jniNotify calls that ShadowGameOnline records for the engine. Work the calls post
 * to the main looper only runs after GameHost.idle() or an idleFor on the looper, so every assert
 * on posted work comes after an idle. A second GameHost.start() inside a test stands for a later
 * session, and what still holds after it is what the tests treat as kept between sessions.
 */
package com.jalmelia.ix;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContentsEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadataChangeEntity;
import com.jalmelia.kiwanuka.R;
import com.jalmelia.kiwanuka.iX;

import engine.ShadowGameOnline;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import unnamed.AppSettings;
import unnamed.GamesSaveManager;
import unnamed.LicenseStore;
import unnamed.PlayGamesClients;

/**
 * The online jobs as the native game asks for them through iXOnline, with iX as Android runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {
    /**
     * The account given to answerSignIn for a sign-in that succeeds; answerSignIn(null) leaves the
     * session signed out, with IsInUse still 0.
     */
    private static final String PLAYER = "player@example.com";
    /**
     * Two different saves, so assertState can tell by content which device's save reached the
     * engine: STATE is 19 bytes and TABLET_STATE 17.
     */
    private static final byte[] STATE = "level 7, 1200 coins".getBytes(), TABLET_STATE = "level 3, 80 coins".getBytes();

    @Test
    public void initStartsASignedOutSessionWithTheGameShown() throws Exception {
        // A fresh start must attach the game's view, make iXOnline.instance the activity's online
        // service and get the save session ready, all without signing in or starting another
        // screen.
        iX game = GameHost.start();
        assertTrue(iXActivity.contentView.isAttachedToWindow());
        assertNotNull(iXActivity.onlineService);
        assertSame(iXOnline.instance, iXActivity.onlineService);
        assertTrue(GamesSaveManager.sessionReady);
        assertEquals(0, iXOnline.IsInUse());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void noThanksRejectsOnlinePlayUntilTheNextProcessToo() throws Exception {
        GameHost.start();
        // Signed out, page 3 shows the Play Games prompt; pressing its negative button must record
        // the refusal in GamesSaveManager.
        AlertDialog dialog = show(3);
        assertEquals("Google Play Games", shadowOf(dialog).getTitle().toString());
        assertEquals(R.drawable.games_controller_green, shadowOf(dialog).getIconId());
        assertEquals("No, thanks", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        GameHost.press(dialog, BUTTON_NEGATIVE);
        assertTrue(GamesSaveManager.onlineRejected);
        // The refusal must still hold after a new start, so it has to be kept beyond the running
        // session.
        GameHost.start();
        assertTrue(GamesSaveManager.onlineRejected);
    }

    @Test
    public void signInFromTheDialogLoadsTheGameAndOpensAchievements() throws Exception {
        iX game = GameHost.start();
        // The positive button starts the sign-in screen for result 9008; answering it with no
        // account leaves IsInUse at 0.
        GameHost.press(show(3), BUTTON_POSITIVE);
        assertEquals(9008, shadowOf(game).peekNextStartedActivityForResult().requestCode);
        GameHost.answerSignIn(null);
        assertEquals(0, iXOnline.IsInUse());

        // A full sign-in marks slot 0 loaded, fetches the achievements and then opens the
        // achievements screen with request 9002.
        GameHost.signIn();
        assertEquals(1, iXOnline.IsInUse());
        assertTrue(GamesSaveManager.stateLoadedMap.get(0));
        assertNotNull(GamesSaveManager.findAchievement("K1"));
        assertScreen(game, 9002, "playgames.SHOW_ACHIEVEMENTS");
    }

    @Test
    public void achievementsUnlockCountUpAndCarryProgressAlongTheChain() throws Exception {
        GameHost.start();
        // Signed out, completing an achievement first asks with a Congratulations dialog;
        // accepting it leads to sign-in, after which K6 counts as complete.
        iXOnline.SetAchievementPercent("K6", 100);
        GameHost.idle();
        AlertDialog dialog = GameHost.dialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Congratulations"));
        GameHost.press(dialog, BUTTON_POSITIVE);
        GameHost.answerSignIn(PLAYER);
        assertEquals(1, iXOnline.IsAchievementComplete("K6"));

        iXOnline.SetAchievementPercent("CgkI8JDzubYNEAIQBQ", 100); // K7, hidden
        // Four steps leave K1 short of its total of 10, so it stays incomplete; the new values
        // show only after refresh lets the delayed reload run.
        iXOnline.IncAchievement("K1", 4);
        refresh();
        assertEquals(1, iXOnline.IsAchievementComplete("K7"));
        assertEquals(4, GamesSaveManager.findAchievement("K1").getCurrentSteps());
        assertEquals(0, iXOnline.IsAchievementComplete("K1"));

        iXOnline.SetAchievement("K1", 12); // over its total of 10: K2, next in the chain, gets the 12
        refresh();
        assertEquals(1, iXOnline.IsAchievementComplete("K1"));
        assertEquals(1, GamesSaveManager.findAchievement("K2").getState()); // revealed
        assertEquals(12, GamesSaveManager.findAchievement("K2").getCurrentSteps());
    }

    @Test
    public void cloudSaveCarriesTheStateToLaterSessions() throws Exception {
        signedIn();
        assertEquals(0, iXOnline.SaveState(1, STATE, STATE.length, 0)); // slot 1 not loaded yet
        iXOnline.LoadState(1);
        GameHost.idle();
        // Only after LoadState has opened slot 1 does the same save return 1; the idle lets the
        // write reach the open snapshot.
        assertEquals(1, iXOnline.SaveState(1, STATE, STATE.length, 0));
        GameHost.idle();
        byte[] written = ((SnapshotContentsEntity) GamesSaveManager.openSnapshots.get(1).getSnapshotContents()).readFully();
        assertEquals((byte) 0x1f, written[0]); // gzip
        // Decompressed, the header reads 64, then 1, then the state length (19 for STATE), a long
        // this test skips, and this device's UUID as two longs.
        ByteBuffer header = ByteBuffer.wrap(LicenseStore.decompress(written));
        assertEquals(64, header.getShort());
        assertEquals(1, header.getShort());
        assertEquals(STATE.length, header.getInt());
        header.getLong();
        assertEquals(UUID.fromString(AppSettings.deviceId), new UUID(header.getLong(), header.getLong()));
        // Pausing commits and closes the open snapshots, so slot 1 drops out of openSnapshots.
        GameHost.controller.pause();
        GameHost.idle();
        assertFalse(GamesSaveManager.openSnapshots.containsKey(1));

        GameHost.start(); // a later session: signed in again without asking
        iXOnline.LoadState(1);
        // The tablet's save reaches sk2 before slot 2 is loaded, so the engine gets TABLET_STATE
        // with fromHere 0, and the preferences keep the other device's name joined to its time,
        // "Tablet" plus 1234.
        storeFromOtherDevice("sk2", 1234L);
        iXOnline.LoadState(2);
        GameHost.idle();
        assertState(1, STATE, 1);
        assertState(2, TABLET_STATE, 0);
        assertEquals("Tablet1234", AppSettings.prefs.getString("GPGSCSDID2", null));

        // A length of 0 deletes: sk1 is committed with no contents and the description DELETED,
        // and SaveState still returns 1.
        assertEquals(1, iXOnline.SaveState(1, STATE, 0, 0));
        GameHost.idle();
        assertEquals("DELETED", GameHost.openOnServer("sk1").data.getMetadata().getDescription());
        assertEquals(0, ((SnapshotContentsEntity) GameHost.openOnServer("sk1").data.getSnapshotContents()).readFully().length);
    }

    @Test
    public void savesFromTwoDevicesAskWhichToKeep() throws Exception {
        signedIn();
        GameHost.start(); // a later session (the first asks whether to use cloud data); slot 0 open
        storeFromOtherDevice("sk0", 1234L); // saved meanwhile on the tablet
        iXOnline.SaveState(0, STATE, STATE.length, 1); // committed at once: collides
        GameHost.idle();
        // Loading the slot finds the two saves and asks; the dialog names each device with its
        // time and puts this device's Build.MODEL on the negative button.
        iXOnline.LoadState(0);
        GameHost.idle();
        AlertDialog dialog = GameHost.dialog();
        assertEquals("Saved Games Data Collision", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().matches(".*your Tablet from .* or your " + Build.MODEL + " from .*"));
        assertEquals(Build.MODEL, dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        // Cleared so that assertState sees only the state delivered after the choice, not the one
        // from the earlier load.
        ShadowGameOnline.calls.clear();
        // Keeping this device's save gives the engine STATE with fromHere 1.
        GameHost.press(dialog, BUTTON_NEGATIVE);
        assertState(0, STATE, 1);
    }

    @Test
    public void scoresAskForSignInOnceThenReportToTheEngine() throws Exception {
        GameHost.start();
        // Signed out, a score brings up the sign-in prompt; a second score while the prompt is
        // open must reuse the same dialog instead of stacking another one.
        iXOnline.SubmitScore(0, 500);
        GameHost.idle();
        AlertDialog prompt = GameHost.dialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Sign in now"));
        iXOnline.SubmitScore(0, 600);
        GameHost.idle();
        assertSame(prompt, GameHost.dialog());

        GameHost.press(prompt, BUTTON_POSITIVE);
        GameHost.answerSignIn(PLAYER);
        // Once signed in, GetScores returns non-zero, and after the idle the engine hears the
        // scores for board 0, then status codes 2 and 3, each with value 0, in the order of the
        // calls.
        assertNotEquals(0, iXOnline.GetScores(0, 0, 0, 10));
        iXOnline.GetTopScore(0);
        iXOnline.GetRank(0);
        GameHost.idle();
        assertEquals(0, ShadowGameOnline.callsOf("jniNotifyScores").get(0)[0]);
        List<Object[]> values = ShadowGameOnline.callsOf("jniNotifyValue");
        assertArrayEquals(new Object[] {2, 0}, values.get(0));
        assertArrayEquals(new Object[] {3, 0}, values.get(1));
    }

    @Test
    public void shareOpensTheChooserWithTheText() throws Exception {
        iX game = GameHost.start();
        // Share wraps an ACTION_SEND carrying the text in a chooser titled with the subject; the
        // engine hears status 7 with value 1 without any idle, so that notice is sent at once.
        assertEquals(1, iXOnline.Share("My score", "I scored 500!", null, null, 0, 0));
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("My score", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("I scored 500!", send.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new Object[] {7, 1}, ShadowGameOnline.callsOf("jniNotifyValue").get(0));
    }

    @Test
    public void showOpensTheGamesPages() throws Exception {
        iX game = GameHost.start();
        iXOnline.Show(0, -1); // the account page: the sign-in screen
        GameHost.idle();
        assertEquals(9008, shadowOf(game).peekNextStartedActivityForResult().requestCode);
        GameHost.answerSignIn(PLAYER);
        // An unknown page still returns 1; page 2 opens the leaderboards screen with request 9002
        // and page 9 the About Saved Games dialog.
        assertEquals(1, iXOnline.Show(999, -1));
        iXOnline.Show(2, -1);
        GameHost.idle();
        assertScreen(game, 9002, "playgames.SHOW_LEADERBOARDS");
        AlertDialog about = show(9);
        assertEquals("About Saved Games", shadowOf(about).getTitle().toString());
    }

    @Test
    public void pauseAndResumeAddUpPlayTimeAndCommitSaves() throws Exception {
        signedIn();
        // Ten minutes later the pause commits this save, and the stored bytes after the 64-byte
        // header are exactly STATE.
        iXOnline.SaveState(0, STATE, STATE.length, 0);
        play(Duration.ofMinutes(10));
        GameHost.controller.pause();
        GameHost.idle();
        assertFalse(GamesSaveManager.openSnapshots.containsKey(0));
        byte[] stored = LicenseStore.decompress(((SnapshotContentsEntity) GameHost.openOnServer("sk0").data.getSnapshotContents()).readFully());
        assertArrayEquals(STATE, Arrays.copyOfRange(stored, 64, stored.length));

        GameHost.controller.resume();
        play(Duration.ofHours(13)); // never paused for 13 hours: counts nothing
        GameHost.controller.pause();
        // A pause that follows the resume at once adds nothing, so only 10 + 5 minutes count: 900
        // seconds, written to the metadata as 900000 ms of played time.
        GameHost.controller.resume();
        play(Duration.ofMinutes(5));
        iXOnline.SaveState(0, STATE, STATE.length, 0);
        GameHost.idle();
        // Terminate commits the last save, so the server's metadata ends up carrying the total.
        iXOnline.Terminate();
        GameHost.idle();
        assertEquals(15 * 60, GamesSaveManager.totalPlaySeconds);
        assertEquals(15 * 60_000L, GameHost.openOnServer("sk0").data.getMetadata().getPlayedTime());
    }

    /** Signed in from the dialog; the sign-in and achievements screens have come and gone. */
    private static void signedIn() throws Exception {
        GameHost.start();
        GameHost.signIn();
        GameHost.controller.pause().resume();
    }

    /**
     * Only for pages that show a dialog; the idle runs the posted work that shows it before
     * GameHost.dialog() is read.
     */
    private static AlertDialog show(int page) {
        iXOnline.Show(page, -1);
        GameHost.idle();
        return GameHost.dialog();
    }

    private static void assertScreen(iX game, int request, String action) {
        // Takes, and so removes, the next activity started for a result, so a later call sees the
        // one after it.
        IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(request, screen.requestCode);
        assertEquals(action, screen.intent.getAction());
    }

    /** Lets the delayed achievement refresh (1 s) run. */
    private static void refresh() {
        // Two seconds cover the 1 s delay with room to spare.
        play(Duration.ofSeconds(2));
    }

    private static void play(Duration time) {
        // idleFor moves the main looper's clock forward so delayed posts run; that moved time is
        // also the play time the pause and resume test adds up.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        GameHost.idle();
    }

    /** The engine's last state for the slot: the 64-byte header then state; fromHere 1 = saved on this device. */
    private static void assertState(int slot, byte[] state, int fromHere) {
        Object[] call = null;
        // Keeps the last state call for the slot, so an earlier delivery to the same slot is
        // ignored.
        for (Object[] c : ShadowGameOnline.callsOf("jniNotifyState")) if (c[0].equals(slot)) call = c;
        byte[] bytes = (byte[]) call[1];
        assertArrayEquals(state, Arrays.copyOfRange(bytes, 64, bytes.length));
        // The third and fourth arguments are the header size, 64, and the fromHere flag.
        assertEquals(64, call[2]);
        assertEquals(fromHere, call[3]);
    }

    /** Another device, "Tablet", saves TABLET_STATE under the name on the server, with its own UUID. */
    private static void storeFromOtherDevice(String name, long time) {
        // 64 + 17 = 81 bytes: the header's fields take 2 + 2 + 4 + 8 bytes, the longs 1 and 2
        // (read back as the device UUID) take 16, and the name padded with zeros to 32 bytes
        // completes the 64.
        int size = 64 + TABLET_STATE.length;
        ByteBuffer save = ByteBuffer.allocate(size);
        save.putShort((short) 64).putShort((short) 1).putInt(TABLET_STATE.length).putLong(time);
        save.putLong(1L).putLong(2L).put(Arrays.copyOf("Tablet".getBytes(), 32)).put(TABLET_STATE);
        // The bytes go into the server's snapshot for the name and are committed with metadata
        // naming Tablet, so a later load meets them as another device's save.
        Snapshot snapshot = GameHost.openOnServer(name).data;
        ((SnapshotContentsEntity) snapshot.getSnapshotContents()).write(0, save.array(), 0, size, true);
        PlayGamesClients.getSnapshotsApi(iXActivity.m_Activity, null).commit(snapshot,
                new SnapshotMetadataChangeEntity("Tablet", 0L, null, null, null));
    }
}
