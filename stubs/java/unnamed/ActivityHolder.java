// Stand-in for Play Games' client library (not available here): an activity for LifecycleCallback.
package unnamed;

import android.app.Activity;

public class ActivityHolder {
  public ActivityHolder(Activity activity) { }
}
