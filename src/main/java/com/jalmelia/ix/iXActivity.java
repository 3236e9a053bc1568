/*
 * Hosts the native game as an Android activity. onCreate stores the instance in m_Activity, fills
 * the screen with a SurfaceView and creates the online part. The pause, resume and result
 * callbacks are forwarded to iXOnline's static methods. The static helpers reach the activity
 * through m_Activity, so they need onCreate to have run first, and all background work shares one
 * thread that is started on first use.
 */
package com.jalmelia.ix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import unnamed.AnalyticsHelper;

/**
 * The game's activity: it shows the native game's view and hands the activity's pause, resume and
 * results to the online part.
 */
public class iXActivity extends Activity {
    /**
     * Null until onCreate runs; AppSettings, MessageDisplay and showChoiceDialog all dereference
     * it.
     */
    public static iXActivity m_Activity = null;
    public static View contentView = null;
    public static iXOnline onlineService = null;
    /**
     * Made on the first runOnBackgroundThread call and then kept, so every task runs on that one
     * thread, one at a time, in posting order.
     */
    public static Handler backgroundHandler = null;

    /** Tells the native game of an option's new value. */
    public static native void NotifyOption(int option, int value);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Activity = this;
        contentView = new SurfaceView(this);
        setContentView(contentView);
        new iXOnline();
    }

    @Override
    public void onPause() {
        super.onPause();
        iXOnline.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        iXOnline.resume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        iXOnline.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Synchronized so that two first callers cannot both see null and start two threads.
     */
    public static synchronized void runOnBackgroundThread(Runnable runnable) {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("iXBackground");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        backgroundHandler.post(runnable);
    }

    public static void AnalyticsTrack(String category, String action, String label) {
        AnalyticsHelper.trackScreen(category, action, label);
    }

    /** The game sets no UI hint: 0. */
    public static int getUIHint() {
        return 0;
    }

    public static void reportException(Throwable exception) {
        Log.e("iX", "Background task failed", exception);
    }

    /**
     * Builds and shows the dialog on the UI thread, so it may be called from the background
     * thread. Each button runs its own Runnable.
     */
    public static void showChoiceDialog(final String title, final String message, final String button1, final String button2, final Runnable action1, final Runnable action2) {
        m_Activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
                // Back presses and outside taps do not close the dialog, so it ends only through
                // one of the two buttons.
                builder.setCancelable(false);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(button1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        action1.run();
                    }
                });
                builder.setNegativeButton(button2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        action2.run();
                    }
                });
                builder.create().show();
            }
        });
    }
}
