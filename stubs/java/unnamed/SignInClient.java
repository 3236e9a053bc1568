// Stand-in for Play Games' client library (not available here): signs in with the given options.
package unnamed;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import java.util.function.Function;

public class SignInClient {
  public static final Function<SignInResult, GoogleSignInAccount> RESULT_CONVERTER = r -> r.account;
  public final ApiConnection apiConnection;
  public final Context context;
  public final GoogleSignInOptions options;

  public SignInClient(Context context, GoogleSignInOptions options) {
    this.context = context; this.options = options;
    apiConnection = new ApiConnection(GamesServer.of(context));
  }

  // Not 3, so a missing saved sign-in goes through SilentSignInCall.
  public int implementationMode() { return 1; }

  // Play Games' sign-in screen, which grants these options' scopes; SignInSupport reads its answer.
  public Intent getSignInIntent() {
    apiConnection.server.requested = options;
    return new Intent("playgames.SIGN_IN");
  }
}
