/*
 * An IntentService that turns incoming message intents into status-bar notifications. An "ixpromo"
 * message gets a notification that opens a Play Store link to another package, with referrer
 * parameters built from both package names. Any other message is checked against the device boot
 * time, using its "to" timestamp, and it gets a notification opening this app's iX activity only
 * when that time is not too far before boot. The outcome of that check is then recorded in the
 * "iX" shared preferences. When the service is destroyed, it schedules the killing of its own
 * process one second later, unless stopping is set.
 */
package com.jalmelia.kiwanuka;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;

import unnamed.NotificationBuilder;

public class iXNService extends IntentService {
    /**
     * While true, every intent is ignored and onDestroy schedules no kill.
     */
    public static boolean stopping = false;

    public iXNService() {
        super("iXNService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (stopping) return;

        // Intents must carry extras; c, x, t and m are read as the type, package name, title and
        // text.
        Bundle extras = intent.getExtras();
        String msg_type = extras.getString("c");
        String msg_packageName = extras.getString("x");
        String msg_titleText = extras.getString("t");
        String msg_contentText = extras.getString("m");

        if (msg_type != null && msg_type.equals("ixpromo")) {
            // The last dotted segment of x becomes the campaign, and the last segment of this
            // app's package becomes utm_source. For example, x "a.b.game" in app
            // "com.jalmelia.kiwanuka" gives campaign "game" and source "kiwanuka".
            int i = msg_packageName.lastIndexOf(".");
            String name = msg_packageName.substring(i + 1);
            String s = "market://details?id=" + msg_packageName + "&referrer=utm_source%3D" + getPackageName().substring(getPackageName().lastIndexOf(".") + 1) + "%26utm_medium%3Dixpromo%26utm_campaign%3D" + name;
            Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String statusBarTitle = msg_titleText + " - " + msg_contentText;
            long when = System.currentTimeMillis();
            // Request code 0 with FLAG_UPDATE_CURRENT means that a matching pending intent is
            // reused and its extras are updated.
            PendingIntent activityintent = PendingIntent.getActivity(this, 0, openLink, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationBuilder builder = new NotificationBuilder(this, null);
            builder.contentIntent = activityintent;
            builder.notification.icon = R.drawable.nicon;
            builder.setTicker(statusBarTitle);
            builder.notification.when = when;
            builder.setAutoCancel(true);
            builder.setContentTitle(msg_titleText);
            builder.setContentText(msg_contentText);

            // The tag is the message type and the id is 0, so a new notification of the same type
            // replaces the previous one.
            notificationManager.notify(msg_type, 0, builder.build());
            return;
        }

        long timeMillis = extras.getLong("to");
        // The wall-clock time of the last boot, found by subtracting the time elapsed since boot
        // from the current time.
        long bootTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        long scheduledSeconds = timeMillis / 1000L;
        // Boot time minus the "to" time, in seconds
        long diffOfTimeNetServices = bootTimeMillis / 1000L - scheduledSeconds;
        boolean isSyncOnTimeDeferred;
        // Differences below 3900 s, including negative ones for times after boot, count as on
        // time. For example, boot at 10000 s with "to" at 9000000 ms gives 1000, which is on time.
        // With "to" at 5000000 ms it gives 5000, which is deferred and posts nothing.
        if (diffOfTimeNetServices < 3900L) {
            diffOfTimeNetServices = 0L;
            isSyncOnTimeDeferred = false;
        } else {
            isSyncOnTimeDeferred = true;
        }

        if (diffOfTimeNetServices == 0L) {
            Intent newIntent = new Intent();
            String sAppCName = getPackageName();
            // An explicit target of this package's name plus ".iX".
            newIntent.setClassName(getPackageName(), sAppCName + ".iX");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String statusBarTitle = msg_titleText + " - " + msg_contentText;
            long when = System.currentTimeMillis();
            PendingIntent activityintent = PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationBuilder builder = new NotificationBuilder(this, "n");
            builder.contentIntent = activityintent;
            builder.notification.icon = R.drawable.nicon;
            builder.setTicker(statusBarTitle);
            builder.notification.when = when;
            builder.setAutoCancel(true);
            builder.setContentTitle(msg_titleText);
            builder.setContentText(msg_contentText);

            notificationManager.notify(msg_type, 0, builder.build());
        }
        Context context = getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences("iX", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        // LNSDTOT stores 0 for on-time messages and the raw difference for deferred ones. LNSDTCM
        // is only ever written as true here, so once set it is never cleared by this service.
        // apply writes asynchronously.
        editor.putLong("LNSFCTM", System.currentTimeMillis());
        editor.putLong("LNSDTOT", diffOfTimeNetServices);
        if (isSyncOnTimeDeferred) editor.putBoolean("LNSDTCM", isSyncOnTimeDeferred);
        editor.apply();
    }

    @Override
    public void onDestroy () {
        // Posts the kill on a Handler for the thread running onDestroy, one second later, so the
        // process ends shortly after the service stops.
        if (!stopping) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Process.killProcess(Process.myPid());
                    } catch (Exception e) {
                    }
                }
            };

            Handler handler = new Handler();
            handler.postDelayed(runnable, 1000);
        }
    }
}
