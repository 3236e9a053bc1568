// Stand-in for Play Games services (not available here): what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;
import java.util.*;

public final class GoogleSignInOptions {
  public static final Scope SCOPE_OPENID = new Scope("openid"), SCOPE_GAMES_LITE = new Scope("games_lite"),
      SCOPE_GAMES = new Scope("games");
  // Play Games' defaults
  public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
      new GoogleSignInOptions(3, new ArrayList<>(List.of(SCOPE_GAMES_LITE)), null, false, false, false, null, null, new HashMap<>());
  public final ArrayList<Scope> scopes;
  public final Account account;
  public final boolean idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken;
  public final String serverClientId, hostedDomain;
  public final ArrayList<GoogleSignInOptionsExtensionParcelable> extensions;

  /**
   * The version argument is dropped in this stub, while the real class keeps it as its parcel
   * version.
   */
  public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idToken,
      boolean serverAuthCode, boolean forceRefreshToken, String serverClientId, String hostedDomain,
      Map<Integer, GoogleSignInOptionsExtensionParcelable> extensions) {
    this.scopes = scopes; this.account = account; idTokenRequested = idToken; serverAuthCodeRequested = serverAuthCode;
    forceCodeForRefreshToken = forceRefreshToken; this.serverClientId = serverClientId; this.hostedDomain = hostedDomain;
    this.extensions = new ArrayList<>(extensions.values());
  }

  public static Map<Integer, GoogleSignInOptionsExtensionParcelable> extensionsByType(List<GoogleSignInOptionsExtensionParcelable> list) {
    Map<Integer, GoogleSignInOptionsExtensionParcelable> map = new HashMap<>();
    for (GoogleSignInOptionsExtensionParcelable x : list) map.put(x.type, x);
    return map;
  }

  public ArrayList<Scope> getScopes() { return new ArrayList<>(scopes); }
}
