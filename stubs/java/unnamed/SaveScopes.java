// Stand-in for Play Games' client library (not available here): the saved-games scope.
package unnamed;

import com.google.android.gms.common.api.Scope;

public final class SaveScopes { public static final Scope SAVED_GAMES = new Scope("drive.appdata"); }
