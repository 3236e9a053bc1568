// Stand-in for Play Games services (not available here): an extension of the sign-in options.
package com.google.android.gms.auth.api.signin.internal;

public class GoogleSignInOptionsExtensionParcelable {
  public final int type;
  public GoogleSignInOptionsExtensionParcelable(int type) { this.type = type; }
}
