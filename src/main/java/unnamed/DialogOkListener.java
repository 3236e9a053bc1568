/*
 * Sends the pressed button's value to the native game through NotifyOption and then finishes the
 * open iXOrientableActivity. Cancel reuses answer with 0.
 */
package unnamed;

import android.content.DialogInterface;

import com.jalmelia.ix.iXActivity;
import com.jalmelia.kiwanuka.iXOrientableActivity;

/** The positive button of iXOrientableActivity's dialogs: the game hears 1 and the screen closes. */
public class DialogOkListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        answer(1);
    }

    static void answer(int value) {
        iXActivity.NotifyOption(65123, value);
        // current is null when no such screen is open; in that case only the game is told.
        if (iXOrientableActivity.current != null)
            iXOrientableActivity.current.finish();
    }
}
