// Stand-in for Play Games' client library (not available here): the stored sign-in: options and account
// of the last sign-in, null before one.
package unnamed;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class SignInStorage {
  private GoogleSignInOptions options;
  private GoogleSignInAccount account;
  volatile GoogleSignInOptions requested; // of the last sign-in screen asked for

  public static SignInStorage getInstance(Context context) { return GamesServer.of(context); }
  public synchronized GoogleSignInOptions getSavedOptions() { return options; }
  public synchronized GoogleSignInAccount getSavedAccount() { return account; }

  // Stores the account with the requested scopes granted for an hour.
  synchronized GoogleSignInAccount signIn(String name) {
    options = requested != null ? requested : GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
    return account = new GoogleSignInAccount(name, options.getScopes(), System.currentTimeMillis() / 1000 + 3600);
  }
}
