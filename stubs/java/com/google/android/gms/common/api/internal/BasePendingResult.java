// Stand-in for Play Games services (not available here): a call's result, set once with setResult
// and handed to each callback added with addResultCallback, before or after.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Result;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePendingResult<R extends Result> {
  public interface Callback<R> { void onResult(R result); }
  private R result;
  private final List<Callback<? super R>> callbacks = new ArrayList<>();

  public void setResult(R r) {
    List<Callback<? super R>> due;
    synchronized (this) {
      if (result != null) throw new IllegalStateException("Result already set");
      result = r;
      due = new ArrayList<>(callbacks);
      callbacks.clear();
    }
    // Callbacks run on the calling thread; Google's BasePendingResult delivers them through a
    // Handler.
    for (Callback<? super R> c : due) c.onResult(r);
  }

  public void addResultCallback(Callback<? super R> callback) {
    R r;
    synchronized (this) {
      r = result;
      if (r == null) {
        callbacks.add(callback);
        return;
      }
    }
    callback.onResult(r);
  }
}
