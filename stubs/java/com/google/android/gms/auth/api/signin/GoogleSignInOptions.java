// Stand-in for Play Games services (not available here): what a sign-in asks for.
// b = scopes, c = account, d = ID token, e = server auth code, f = force refresh token,
// g = server client id, h = hosted domain, i = extensions; o = Play Games' defaults.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;
import java.util.*;

public final class GoogleSignInOptions {
  public static final Scope k = new Scope("openid"), l = new Scope("games_lite"), m = new Scope("games");
  public static final GoogleSignInOptions o =
      new GoogleSignInOptions(3, new ArrayList<>(List.of(l)), null, false, false, false, null, null, new HashMap<>());
  public final ArrayList<Scope> b;
  public final Account c;
  public final boolean d, e, f;
  public final String g, h;
  public final ArrayList<GoogleSignInOptionsExtensionParcelable> i;

  public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idToken,
      boolean serverAuthCode, boolean forceRefreshToken, String serverClientId, String hostedDomain,
      Map<Integer, GoogleSignInOptionsExtensionParcelable> extensions) {
    b = scopes; c = account; d = idToken; e = serverAuthCode; f = forceRefreshToken;
    g = serverClientId; h = hostedDomain;
    i = new ArrayList<>(extensions.values());
  }

  // The extensions by type.
  public static Map<Integer, GoogleSignInOptionsExtensionParcelable> a(List<GoogleSignInOptionsExtensionParcelable> list) {
    Map<Integer, GoogleSignInOptionsExtensionParcelable> map = new HashMap<>();
    for (GoogleSignInOptionsExtensionParcelable x : list) map.put(x.type, x);
    return map;
  }

  public ArrayList<Scope> e1() { return new ArrayList<>(b); }
}
