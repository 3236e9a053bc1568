package unnamed;

/** "No, thanks" of iXOrientableActivity.showLinkDialog: answers as Cancel does (the game hears 0, the screen closes). */
public class DialogNoListener extends DialogCancelListener {
}
