/*
 * Opens the stored url in whichever app handles ACTION_VIEW, starting it from the current
 * iXOrientableActivity. It then reports 1 to the game and closes that screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jalmelia.kiwanuka.iXOrientableActivity;

/** "Yes, please" of iXOrientableActivity.showLinkDialog: opens the url, then answers as Ok does. */
public class LinkDialogListener implements DialogInterface.OnClickListener {
    private final String url;

    public LinkDialogListener(String url) {
        this.url = url;
    }

    public void onClick(DialogInterface dialog, int which) {
        iXOrientableActivity.current.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // The view intent is started before answer finishes the screen that started it.
        DialogOkListener.answer(1);
    }
}
