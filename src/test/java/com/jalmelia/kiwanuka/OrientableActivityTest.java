/*
 * Starts iXOrientableActivity with the extras the game puts in its Intent, "orient" and "command"
 * plus the command's own, and checks what each command does. The checks cover which dialog it
 * shows, which Intent it starts, what NotifyOption reports to the engine under option 65123, and
 * that the screen finishes. NotifyOption calls pile up in ShadowGameOnline across the screens a
 * test runs, so a later check counts the earlier answers too.
 */
package com.jalmelia.kiwanuka;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.jalmelia.ix.GameHost;

import engine.ShadowGameOnline;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OrientableActivityTest {
    /**
     * The game activity serves as the Intent's context and is checked for the orientation it is
     * left with.
     */
    private iX game;

    @Before
    public void startGame() throws Exception {
        game = GameHost.start();
    }

    /** Starts the screen as the game does, with "orient" and "command" and the command's extras. */
    private ActivityController<iXOrientableActivity> controller;

    /**
     * Extras must come as name, value pairs; setup() takes the screen through create and resume,
     * and the 100 ms idle lets work it posted, such as showing a dialog, run.
     */
    private iXOrientableActivity run(String command, String... extras) {
        Intent intent = new Intent(game, iXOrientableActivity.class).putExtra("orient", "landscape").putExtra("command", command);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        controller = Robolectric.buildActivity(iXOrientableActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    /**
     * Checks that NotifyOption was called exactly once per given value, in this order, each time
     * for option 65123; with no values it checks that the engine heard nothing.
     */
    private static void assertGameHeard(int... values) {
        assertEquals(values.length, ShadowGameOnline.callsOf("NotifyOption").size());
        for (int i = 0; i < values.length; i++)
            assertArrayEquals(new Object[] {65123, values[i]}, ShadowGameOnline.callsOf("NotifyOption").get(i));
    }

    private static AlertDialog dialog(String title, String message) {
        AlertDialog dialog = GameHost.dialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // Every dialog these commands show must carry the app icon.
        assertEquals(R.mipmap.icon, shadowOf(dialog).getIconId());
        return dialog;
    }

    @Test
    public void okDialogAnswersOneAndCloses() {
        iXOrientableActivity screen = run("okdialog", "title", "Saved", "message", "Your game is saved.");
        AlertDialog dialog = dialog("Saved", "Your game is saved.");
        assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The Ok button answers 1 and closes the screen.
        GameHost.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertGameHeard(1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void yesNoDialogAnswersEachButton() {
        iXOrientableActivity screen = run("yesnodialog", "title", "Quit?", "message", "Leave the level?",
                "positivebutton", "Leave", "negativebutton", "Stay");
        AlertDialog dialog = dialog("Quit?", "Leave the level?");
        assertEquals("Leave", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Stay", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        GameHost.press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertGameHeard(0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkDialogOpensTheUrlOnlyOnYes() {
        // Yes must start ACTION_VIEW on the url and answer 1.
        iXOrientableActivity screen = run("linkdialog", "title", "More games", "message", "Visit us?", "url", "https://example.com/games");
        GameHost.press(dialog("More games", "Visit us?"), AlertDialog.BUTTON_POSITIVE);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/games", opened.getDataString());
        assertGameHeard(1);
        assertTrue(screen.isFinishing());

        screen = run("linkdialog", "title", "More games", "message", "Visit us?", "url", "https://example.com/games");
        // The second screen's No starts nothing and answers 0; with the first screen's answer
        // still recorded, the engine has heard 1 then 0.
        GameHost.press(GameHost.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertGameHeard(1, 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emailAndLaunchStartTheirIntents() {
        // The "to" extra becomes a one-address array for ACTION_SEND; for launch, "action" becomes
        // the Intent's action and "url" its data.
        iXOrientableActivity screen = run("email", "to", "help@example.com", "subject", "Hi", "body", "Hello");
        Intent email = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"help@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", email.getStringExtra(Intent.EXTRA_TEXT));

        screen = run("launch", "action", Intent.ACTION_VIEW, "url", "market://details?id=com.example");
        Intent launched = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, launched.getAction());
        assertEquals("market://details?id=com.example", launched.getDataString());
    }

    @Test
    public void nullCommandClosesAndGameGetsItsOrientationBack() {
        // "null" closes the screen without a dialog or any answer; after destroy the game's
        // requested orientation is landscape.
        iXOrientableActivity screen = run("null");
        assertTrue(screen.isFinishing());
        controller.destroy();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        assertGameHeard();
    }

    @Test
    public void withoutCommandTheGameIsToldAndTheScreenCloses() {
        // With no command extra at all, and portrait asked for, the screen still answers 1 and
        // finishes.
        iXOrientableActivity screen = Robolectric.buildActivity(iXOrientableActivity.class,
                new Intent(game, iXOrientableActivity.class).putExtra("orient", "portrait")).setup().get();
        assertGameHeard(1);
        assertTrue(screen.isFinishing());
    }
}
