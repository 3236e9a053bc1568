/*
 * A short-lived activity, launched with "orient" and "command" extras, that performs one action on
 * top of a blank SurfaceView and then finishes. The action can be sending an email, opening a URI
 * or showing a dialog. It shares state through static fields: current serves as the dialog
 * context, extras feeds the delayed action, actionDone tells onResume to finish, and orientation
 * is applied to the main iXActivity in onDestroy. The action runs 100 ms after onCreate. If either
 * extra is missing, it notifies iXActivity, when one exists, and finishes at once.
 */
package com.jalmelia.kiwanuka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.jalmelia.ix.iXActivity;

import unnamed.DialogOkListener;
import unnamed.DialogCancelListener;
import unnamed.LinkDialogListener;
import unnamed.DialogNoListener;

public class iXOrientableActivity extends Activity {

    /**
     * The live instance, used by the static dialog helpers as their context; set in onCreate only
     * for valid launches and cleared in onDestroy.
     */
    public static iXOrientableActivity current = null;
    /**
     * Kept static so the delayed runnable can read it; it is nulled in onDestroy.
     */
    public static Bundle extras = null;
    /**
     * Set once the action has started without throwing. For example, after the email chooser opens
     * and the user returns, onResume sees true and finishes.
     */
    public static boolean actionDone = false;
    /**
     * 1 for landscape and 0 otherwise; onDestroy applies it to the main activity.
     */
    public static int orientation = 0;

    public iXOrientableActivity() {
    }

    /**
     * Needs current to be non-null. The dialog is not cancelable, so only its buttons dismiss it,
     * and a null cancel label leaves just the positive button, as okdialog uses.
     */
    public static void showDialog(String title, String message, String ok, String cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(current);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage( message );
        builder.setIcon(R.mipmap.icon);
        builder.setPositiveButton(ok, new DialogOkListener());
        if (cancel != null)
            builder.setNegativeButton(cancel, new DialogCancelListener());
        AlertDialog dialog = builder.create();
        // Keeps the dialog window fullscreen, so showing it does not bring back the status bar.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }

    public static void showLinkDialog(String title, String message, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(current);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setIcon(R.mipmap.icon);
        builder.setMessage( message );
        // The button labels are fixed; only the url varies, and it is handed to
        // LinkDialogListener.
        builder.setPositiveButton("Yes, please", new LinkDialogListener(url));
        builder.setNegativeButton("No, thanks", new DialogNoListener());
        AlertDialog dialog = builder.create();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        String orientation = null;
        String command = null;

        extras = getIntent().getExtras();
        if (extras != null) {
            orientation = extras.getString("orient");
            command = extras.getString("command");
        }

        // Both extras are required. Without either one, the else branch reports back and finishes.
        if (command != null && orientation != null ) {
            actionDone = false;
            current = this;

            // Volume keys adjust the music stream while this activity is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            SurfaceView surface = new SurfaceView(this);
            setContentView(surface);

            super.onCreate(savedInstanceState);

            // Any value other than exactly "landscape" selects portrait.
            if (orientation.equals("landscape"))
                iXOrientableActivity.orientation = 1;
            else
                iXOrientableActivity.orientation = 0;

            final String action = command;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        if (action.equals("email")) {
                            String to = extras.getString("to");
                            String subject = extras.getString("subject");
                            String body = extras.getString("body");
                            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            // EXTRA_EMAIL expects an array, so the single recipient is wrapped in
                            // a one-element array.
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                            emailIntent.setType("plain/text");
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                            startActivity(emailIntent);
                        }
                        else if (action.equals("launch")) {
                            // A null or unresolvable action throws from startActivity, which is
                            // caught below and finishes the activity.
                            String intentAction = extras.getString("action");
                            String data = extras.getString("url");

                            Intent intent = new Intent(intentAction);
                            intent.setData(Uri.parse(data));
                            startActivity(intent);
                        }
                        else if (action.equals("yesnodialog")) {
                            String title = extras.getString("title");
                            String message = extras.getString("message");
                            String positive = extras.getString("positivebutton");
                            String negative = extras.getString("negativebutton");
                            showDialog( title, message, positive, negative );
                        }
                        else if (action.equals("linkdialog")) {
                            String title = extras.getString("title");
                            String message = extras.getString("message");
                            String url = extras.getString("url");
                            showLinkDialog( title, message, url );
                        }
                        else if (action.equals("okdialog")) {
                            String title = extras.getString("title");
                            String message = extras.getString("message");
                            showDialog( title, message, "Ok", null );
                        }
                        else if (action.equals("null")) {
                            if (current != null)
                                current.finish();
                        }
                        actionDone = true;
                    }
                    catch (Exception e)
                    {
                        // Finishes without setting actionDone, so a failed action never leaves the
                        // blank activity open.
                        finish();
                    }
                }
            };

            Handler handler = new Handler();
            // The Handler is bound to the main thread's looper, so the action and any dialog run
            // on the UI thread 100 ms later.
            handler.postDelayed(runnable, 100);
        }
        else
        {
            if (iXActivity.m_Activity != null) {
                iXActivity.NotifyOption(65123, 1);
            }

            // super.onCreate is still required before finish, even though nothing is shown.
            super.onCreate(savedInstanceState);
            finish();

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (actionDone) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (current != null) {
            // Runs only when this activity became current, and it assumes iXActivity.m_Activity is
            // non-null at that point.
            if (orientation != 0) {
                iXActivity.m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                iXActivity.m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // The static state is reset so that the next launch starts without stale extras or a
        // finished flag.
        actionDone = false;
        current = null;
        extras = null;

        super.onDestroy();
    }
}
