/*
 * Recreates a cold app start inside one JVM. freshProcess puts the app's static fields back to the
 * values first seen, start builds and resumes iX and then calls Init, and idle pumps the main and
 * background loopers together. The other helpers act for the player or for a second client: they
 * press dialog buttons, reply to the sign-in activity and open saved games on the server. start
 * must run first, because they read controller or m_Activity.
 */
package com.jalmelia.ix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.games.snapshot.Snapshot;
import com.jalmelia.kiwanuka.iX;
import com.jalmelia.kiwanuka.iXOrientableActivity;
import com.jalmelia.kiwanuka.iXToolsService;

import engine.ShadowGameOnline;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AnalyticsHelper;
import unnamed.ApiConnection;
import unnamed.AppSettings;
import unnamed.GamesSaveManager;
import unnamed.OpenSnapshotCall;
import unnamed.PlayGamesClients;
import unnamed.SnapshotsApi;
import unnamed.TaskConverters;

/** Plays the host's part in tests: a fresh process state, iX started by Android, the loopers run. */
public final class GameHost {
    /**
     * Each field's value as first seen. The first freshProcess call must come before anything
     * changes state, since later calls restore from here.
     */
    private static final Map<Field, Object> initial = new HashMap<>();
    /**
     * Only these classes are reset; any static outside them keeps what earlier tests left in it.
     */
    private static final Class<?>[] STATEFUL = {GamesSaveManager.class, iXOnline.class, iXActivity.class,
            AppSettings.class, AnalyticsHelper.class, iXOrientableActivity.class, iXToolsService.class};

    public static ActivityController<iX> controller;

    /** Puts every static field of the app back as a new process has it (the test JVM keeps them). */
    @SuppressWarnings({"rawtypes"})
    public static void freshProcess() throws Exception {
        for (Class<?> c : STATEFUL) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Final fields cannot be reassigned, so only mutable statics are restored.
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                if (!initial.containsKey(f)) initial.put(f, f.get(null));
                Object value = initial.get(f);
                // A recorded Map is the same object the field still holds, so earlier tests may
                // have filled it; clearing it brings back the empty start.
                if (value instanceof Map) ((Map) value).clear();
                f.set(null, value);
            }
        }
        ShadowGameOnline.calls.clear();
        SystemClock.setCurrentTimeMillis(1_780_000_000_000L); // a day in 2026: Robolectric's clock starts in 1970
    }

    /** A new process: iX created and resumed by Android, then Init(0) as the native game calls it. */
    public static iX start() throws Exception {
        freshProcess();
        controller = Robolectric.buildActivity(iX.class).setup();
        iXOnline.Init(0);
        idle();
        return controller.get();
    }

    /** Runs what the main and background loopers hold until both are quiet. */
    public static void idle() {
        // Six passes let work that one looper posts to the other, and back again, run to the end;
        // a longer chain stays queued.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The background handler exists only after runOnBackgroundThread has been called once.
            if (iXActivity.backgroundHandler != null)
                shadowOf(iXActivity.backgroundHandler.getLooper()).idle();
        }
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog button (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE), then idles. */
    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Answers the sign-in screen that iX started: the player picks the account, or cancels (null). */
    public static void answerSignIn(String account) {
        Activity game = controller.get();
        // Takes the activity's pending startActivityForResult and replies to that same intent, so
        // onActivityResult gets the matching request code.
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(request, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                account == null ? null : new Intent().putExtra("account", account));
        idle();
    }

    /** Opens the named saved game on the Play Games stand-in, as another client would: its data or its conflict. */
    public static SnapshotsApi.DataOrConflict<Snapshot> openOnServer(String name) {
        // Goes straight through the API connection rather than GamesSaveManager, and returns
        // either the data or the conflict as the server holds it.
        ApiConnection c = PlayGamesClients.getSnapshotsApi(iXActivity.m_Activity, null).apiConnection;
        return TaskConverters.toTask(c.execute(new OpenSnapshotCall(c, name, true, -1)), SnapshotsApi.RESULT_CONVERTER,
                SnapshotsApi.RESULT_RELEASER, SnapshotsApi.CONFLICT_CHECKER, SnapshotsApi.DATA_EXTRACTOR).getResult();
    }

    /** Show(3, -1) signed out, "Sign In", and the player picks the account. */
    public static void signIn() {
        iXOnline.Show(3, -1);
        idle();
        // The positive button is what starts the sign-in activity for result, so it must be
        // pressed before answerSignIn takes that request.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        answerSignIn("player@example.com");
    }
}
