/*
 * Clears the rejection flag, creates the sign-in client if none exists yet, and then starts the
 * sign-in intent, in that order.
 */
package unnamed;

/** Opens the sign-in screen, where the player chooses or switches the account. */
public class AccountPageTask implements Runnable {
    public void run() {
        GamesSaveManager.setOnlineRejected(false);
        if (GamesSaveManager.signInClient == null)
            GamesSaveManager.initSignInClient();
        GamesSaveManager.startSignInIntent();
    }
}
