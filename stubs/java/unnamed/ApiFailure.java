// Stand-in for Play Games' client library (not available here): a failed call, with its status.
package unnamed;

import com.google.android.gms.common.api.Status;

public class ApiFailure extends Exception {
  public final Status status;

  public ApiFailure(Status status) {
    super(status.toString());
    this.status = status;
  }
}
