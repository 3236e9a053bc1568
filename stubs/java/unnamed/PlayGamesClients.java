// Stand-in for Play Games' client library (not available here): the game's API clients. The account is
// not checked: all act on the one stand-in server (GamesServer) of the context's application.
package unnamed;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class PlayGamesClients {
  public static AchievementsApi getAchievementsApi(Context c, GoogleSignInAccount a) { return new AchievementsApi(c); }
  public static LeaderboardsApi getLeaderboardsApi(Context c, GoogleSignInAccount a) { return new LeaderboardsApi(c); }
  public static SnapshotsApi getSnapshotsApi(Context c, GoogleSignInAccount a) { return new SnapshotsApi(c); }
  public static GamesApiClient getScoresApi(Context c, GoogleSignInAccount a) { return new GamesApiClient(c); }
  public static GamesApiClient getPopupsApi(Context c, GoogleSignInAccount a) { return new GamesApiClient(c); }
  public static GamesApiClient getOverlayApi(Context c, GoogleSignInAccount a) { return new GamesApiClient(c); }
}
