// Stand-in for Play Games' client library (not available here): runs task listeners on the main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

public final class MainThreadExecutors {
  public static final Executor MAIN_THREAD = r -> new Handler(Looper.getMainLooper()).post(r);
}
