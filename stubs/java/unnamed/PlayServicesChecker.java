// Stand-in for Play Games' client library (not available here): Play services' availability.
package unnamed;

import android.content.Context;

public final class PlayServicesChecker {
  public static final PlayServicesChecker INSTANCE = new PlayServicesChecker();

  // 0 = available, which the stand-in always is.
  public int checkAvailability(Context context) { return 0; }
}
