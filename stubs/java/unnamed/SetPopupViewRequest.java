// Stand-in for Play Games' client library (not available here): sets the view popups show over.
package unnamed;

import android.view.View;
import java.util.function.Function;

public class SetPopupViewRequest implements Function<GamesServer, Void> {
  private final View view;
  public SetPopupViewRequest(View view) { this.view = view; }

  public Void apply(GamesServer server) {
    server.popupView = view;
    return null;
  }
}
