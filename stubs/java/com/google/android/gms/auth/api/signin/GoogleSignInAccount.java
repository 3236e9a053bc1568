// Stand-in for Play Games services (not available here): a signed-in account;
// j = granted scopes, h = expiry in seconds since the epoch.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import java.util.List;

public final class GoogleSignInAccount {
  public final String name;
  public final List<Scope> j;
  public final long h;

  public GoogleSignInAccount(String name, List<Scope> scopes, long expirySeconds) {
    this.name = name; j = scopes; h = expirySeconds;
  }
}
