// Stand-in for Play Games' client library (not available here): a task; each listener gets the
// result on its own executor, also when added after completion.
package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class PendingTaskImpl<T> implements PendingTask<T> {
  public final Queue<CompletionListenerEntry<T>> listenerQueue = new ConcurrentLinkedQueue<>();
  private boolean done;
  private T result;
  private ApiFailure failure;

  void complete(T value, ApiFailure fail) {
    synchronized (this) {
      if (done) throw new IllegalStateException("Task already complete");
      done = true; result = value; failure = fail;
    }
    flushIfComplete();
  }

  // Hands the queued entries the result, if it is set.
  public void flushIfComplete() {
    synchronized (this) { if (!done) return; }
    for (CompletionListenerEntry<T> e; (e = listenerQueue.poll()) != null; ) e.deliver(this);
  }

  public PendingTaskImpl<T> addOnCompleteListener(Executor executor, CompletionListener<T> listener) {
    listenerQueue.add(new CompletionListenerEntry<>(executor, listener));
    flushIfComplete();
    return this;
  }

  public PendingTaskImpl<T> addOnSuccessListener(Executor executor, SuccessListener listener) {
    return addOnCompleteListener(executor, t -> { if (t.isSuccessful()) listener.onSuccess(t.getResult()); });
  }

  public synchronized boolean isSuccessful() { return done && failure == null; }

  public synchronized T getResult() {
    if (!done) throw new IllegalStateException("Task not complete");
    if (failure != null) throw new RuntimeException(failure);
    return result;
  }

  public synchronized <X extends Throwable> T getResultOrThrow(Class<X> failureType) throws X {
    if (failureType.isInstance(failure)) throw failureType.cast(failure);
    return getResult();
  }

  // Ties an activity's listener entries to it; dropping them when it stops is not rebuilt here.
  public static class StopCallback {
    public StopCallback(LifecycleHost host) { }
    public void track(CompletionListenerEntry<?> entry) { }
  }
}
