// Stand-in for Play Games' client library (not available here): the Intent of Play Games' the overlay screen.
package unnamed;

import android.content.Intent;
import java.util.function.Function;

public class OverlayIntentRequest implements Function<GamesServer, Intent> {
  public Intent apply(GamesServer server) { return new Intent("playgames.SHOW_OVERLAY"); }
}
