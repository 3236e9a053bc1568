/*
 * A negative press goes through DialogOkListener.answer with 0. Both buttons therefore share one
 * path that tells the game and closes the screen.
 */
package unnamed;

import android.content.DialogInterface;

/** The negative button of iXOrientableActivity.showDialog: the game hears 0 and the screen closes. */
public class DialogCancelListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        DialogOkListener.answer(0);
    }
}
