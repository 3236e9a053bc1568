/*
 * Runs the notification service, the network receiver and the tools service directly under
 * Robolectric and checks what they leave behind. That covers posted notifications and the Intents
 * they open, values written to the "iX" preferences, services started, the receiver's enabled
 * state and killed processes. The services' flags are static and survive between tests, so reset
 * sets them again before each one.
 */
package com.jalmelia.kiwanuka;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Application app;
    private NotificationManager nm;
    private ComponentName receiver;

    @Before
    public void reset() {
        iXNService.stopping = false;
        iXToolsService.allowed = false;
        iXToolsService.busy = false;
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        receiver = new ComponentName(app, iXNetReceiver.class);
    }

    /** Starts iXNService with this Intent as Android does (without destroying it: onDestroy posts a kill). */
    private void notify(Intent intent) {
        // onHandleIntent is called directly on the created service, so the work runs on the test
        // thread and is done when this returns.
        Robolectric.buildIntentService(iXNService.class, intent).create().get().onHandleIntent(intent);
    }

    private Intent msg(String c) {
        // "c" picks the kind of message; "t" and "m" become the title and the text, which the
        // ticker joins as "Title - Text".
        return new Intent(app, iXNService.class).putExtra("c", c).putExtra("t", "Title").putExtra("m", "Text");
    }

    private void assertShown(Notification n, Intent opens) {
        assertEquals("Title - Text", n.tickerText.toString());
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.nicon, n.getSmallIcon().getResId());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // filterEquals compares action, data, type, class and categories, but not extras.
        assertTrue(opens.filterEquals(shadowOf(n.contentIntent).getSavedIntent()));
    }

    @Test
    public void promotionOpensMarketPage() {
        // The "x" extra names the package; the market link carries it as the id and adds a
        // referrer whose campaign is its last dotted part, Puzzle.
        notify(msg("ixpromo").putExtra("x", "com.other.maker.Puzzle"));
        assertShown(shadowOf(nm).getNotification("ixpromo", 0), new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "market://details?id=com.other.maker.Puzzle&referrer=utm_source%3Dkiwanuka"
                        + "%26utm_medium%3Dixpromo%26utm_campaign%3DPuzzle")));
    }

    /** Boot time: now − elapsedRealtime, on Robolectric's clock. */
    private long boot() {
        return ShadowSystem.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /** Shown unless "to" is 3900 s or more before boot; the outcome is recorded in the "iX" preferences. */
    @Test
    public void scheduledNotificationOnlyInsideWindow() {
        SharedPreferences prefs = app.getSharedPreferences("iX", 0);
        long before = ShadowSystem.currentTimeMillis();
        // 3899000 ms is 3899 s before boot, one second inside the limit: the notification shows,
        // LNSDTOT gets 0, LNSDTCM stays unset and LNSFCTM gets a time within this call.
        notify(msg("s").putExtra("to", boot() - 3_899_000L));
        assertShown(shadowOf(nm).getNotification("s", 0), new Intent().setClassName(app, "com.jalmelia.kiwanuka.iX"));
        assertEquals(0, prefs.getLong("LNSDTOT", -1));
        assertFalse(prefs.contains("LNSDTCM"));
        long at = prefs.getLong("LNSFCTM", -1);
        assertTrue(before <= at && at <= ShadowSystem.currentTimeMillis());

        nm.cancelAll();
        // At exactly 3900 s nothing shows, LNSDTOT gets 3900 and LNSDTCM true, and LNSFCTM is
        // written again with a time no earlier than before.
        notify(msg("s").putExtra("to", boot() - 3_900_000L));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(3900, prefs.getLong("LNSDTOT", -1));
        assertTrue(prefs.getBoolean("LNSDTCM", false));
        assertTrue(prefs.getLong("LNSFCTM", -1) >= at);
    }

    @Test
    public void receiverHandsIntentToNService() {
        // The receiver must pass the extras on unchanged, the long "to" included, in the Intent
        // that starts iXNService.
        new iXNetReceiver().onReceive(app, new Intent("any").putExtra("c", "ixpromo").putExtra("to", 7L));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(iXNService.class.getName(), started.getComponent().getClassName());
        assertEquals("ixpromo", started.getStringExtra("c"));
        assertEquals(7L, started.getLongExtra("to", 0));
    }

    /** Runs iXToolsService's command on its own thread; returns the thread, still running or not. */
    private Thread tools(String command) throws Exception {
        Intent intent = new Intent(app, iXToolsService.class).putExtra("command", command);
        iXToolsService s = Robolectric.buildIntentService(iXToolsService.class, intent).create().get();
        // onHandleIntent can block, so it runs on its own thread, which the test can then watch,
        // interrupt and join.
        Thread t = new Thread(() -> s.onHandleIntent(intent));
        t.start();
        return t;
    }

    private void assertEnabledAndKilled() {
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(receiver));
        // wasKilled reads Robolectric's record of killProcess calls, which clearKilledProcesses
        // empties.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** With a JUID the refusing licence check answers and wakes the service well before its minute is up. */
    @Test
    public void licenceRefusalEnablesReceiverAndKills() throws Exception {
        app.getSharedPreferences("iX", 0).edit().putString("JUID", "juid-1").commit();
        Thread t = tools("nc");
        // Ten seconds is far below the service's minute, so a finished thread shows that the
        // licence answer woke it; allowed must stay false.
        t.join(10_000);
        assertFalse("not woken by the licence answer", t.isAlive());
        assertFalse(iXToolsService.allowed);
        assertEnabledAndKilled();
    }

    /** Without a JUID, or for another command, nothing answers: the service waits until interrupted. */
    @Test
    public void withoutLicenceCheckWaitsThenKills() throws Exception {
        for (String command : new String[] {"nc", "other"}) {
            // The receiver's state and the kill record are reset every round, so each command has
            // to enable and kill on its own.
            app.getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
            ShadowProcess.clearKilledProcesses();
            Thread t = tools(command);
            while (t.isAlive() && t.getState() != Thread.State.TIMED_WAITING) Thread.sleep(10);
            Thread.sleep(300);
            assertTrue(command, t.isAlive());
            t.interrupt();
            t.join(10_000);
            assertFalse(t.isAlive());
            assertEnabledAndKilled();
        }
    }
}
