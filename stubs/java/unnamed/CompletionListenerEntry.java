// Stand-in for Play Games' client library (not available here): a task listener with its executor.
package unnamed;

import java.util.concurrent.Executor;

public final class CompletionListenerEntry<T> {
  private final Executor executor;
  private final CompletionListener<T> listener;

  public CompletionListenerEntry(Executor executor, CompletionListener<T> listener) {
    this.executor = executor; this.listener = listener;
  }

  void deliver(PendingTask<T> task) { executor.execute(() -> listener.onComplete(task)); }
}
