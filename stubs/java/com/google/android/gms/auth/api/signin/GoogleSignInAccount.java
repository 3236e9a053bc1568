// Stand-in for Play Games services (not available here): a signed-in account;
// its expiry is in seconds since the epoch.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import java.util.List;

public final class GoogleSignInAccount {
  public final String name;
  /**
   * A List here; the real class's getGrantedScopes returns a Set.
   */
  public final List<Scope> grantedScopes;
  public final long expirationTimeSecs;

  public GoogleSignInAccount(String name, List<Scope> scopes, long expirySeconds) {
    this.name = name; grantedScopes = scopes; expirationTimeSecs = expirySeconds;
  }
}
