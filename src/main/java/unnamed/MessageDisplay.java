/*
 * Shows a toast from any thread. It captures the activity now and builds the toast on that
 * activity's UI thread.
 */
package unnamed;

import android.widget.Toast;

import com.jalmelia.ix.iXActivity;

public class MessageDisplay {
    /** Shows text as a toast on the UI thread; length is Toast's (0 short, 1 long). */
    public static void show(final String text, final int length) {
        final iXActivity activity = iXActivity.m_Activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, text, length).show();
            }
        });
    }
}
