// Stand-in for Play Games' client library (not available here): turns a failed status into an ApiFailure.
package unnamed;

import com.google.android.gms.common.api.Status;
import java.util.function.Function;

public final class ResultConversions {
  public static final Function<Status, ApiFailure> DEFAULT = ApiFailure::new;
}
