// Stand-in for Play Games' client library (not available here): signs in without a screen: succeeds
// for a stored account, fails with status 4 (sign-in required) otherwise.
package unnamed;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

public class SilentSignInCall extends ApiCall<SignInResult> {
  /**
   * The connection, context and options are ignored here, so any stored account succeeds whatever
   * its scopes, unlike Play Games' silent sign-in, which also needs the requested scopes granted.
   */
  public SilentSignInCall(ApiConnection connection, Context context, GoogleSignInOptions options) { }

  @Override SignInResult run(GamesServer server) {
    GoogleSignInAccount account = server.getSavedAccount();
    return new SignInResult(account, account != null ? Status.RESULT_SUCCESS : new Status(4));
  }
}
