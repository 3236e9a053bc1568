package unnamed;

import android.content.DialogInterface;

/** "No, thanks" of iXOrientableActivity.showLinkDialog: the game hears 0 and the screen closes. */
public class DialogNoListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        DialogOkListener.answer(0);
    }
}
