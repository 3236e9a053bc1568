// Stand-in for Play Games' client library (not available here): the leaderboards API.
package unnamed;

import android.content.Context;

public class LeaderboardsApi extends GamesApiClient {
  LeaderboardsApi(Context context) { super(context); }
}
