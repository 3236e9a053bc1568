// Stand-in for Play Games' client library (not available here): sign-in helpers. The sign-in screen
// (SignInClient.getSignInIntent; a test or the example plays it) answers RESULT_OK with data = an
// Intent whose String extra "account" names the chosen account; no data or no "account" = cancelled.
package unnamed;

import android.content.Intent;
import android.util.Log;
import com.google.android.gms.common.api.Status;

public final class SignInSupport {
  public static final SignInSupport LOG = new SignInSupport();
  public void debug(String message) { Log.d("SignIn", message); }

  // A cancelled answer gives status 12501 and stores nothing.
  public static SignInResult getResultFromIntent(Intent data) {
    String name = data == null ? null : data.getStringExtra("account");
    if (name == null) return new SignInResult(null, new Status(12501));
    return new SignInResult(GamesServer.of(null).signIn(name), Status.RESULT_SUCCESS);
  }
}
