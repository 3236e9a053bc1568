// Stand-in for Play Games' client library (not available here): checks and the signed-in account.
package unnamed;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import java.util.Objects;

public final class NativeBridge {
  public static <T> T checkNotNull(T value) { return Objects.requireNonNull(value); }

  public static <T> T requireNonNull(T value, String message) {
    return Objects.requireNonNull(value, message);
  }

  // The account a sign-in stored, null before one.
  public static GoogleSignInAccount getSignedInAccount(Context context) {
    return SignInStorage.getInstance(context).getSavedAccount();
  }
}
