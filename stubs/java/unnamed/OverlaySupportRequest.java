// Stand-in for Play Games' client library (not available here): whether the overlay is supported (yes).
package unnamed;

import java.util.function.Function;

public class OverlaySupportRequest implements Function<GamesServer, Boolean> {
  public Boolean apply(GamesServer server) { return true; }
}
