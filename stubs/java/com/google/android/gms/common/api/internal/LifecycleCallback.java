// Stand-in for Play Games services (not available here): binds task listeners to an activity's
// lifecycle; that binding is not rebuilt here.
package com.google.android.gms.common.api.internal;

import unnamed.ActivityHolder;
import unnamed.LifecycleHost;

public class LifecycleCallback {
  public static LifecycleHost getFragment(ActivityHolder holder) { return new LifecycleHost(); }
}
