// Stand-in for Play Games' client library (not available here): the outcome of a sign-in.
package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class SignInResult implements Result {
  public final GoogleSignInAccount account;
  public final Status status;

  public SignInResult(GoogleSignInAccount account, Status status) {
    this.account = account; this.status = status;
  }

  public Status getStatus() { return status; }
}
