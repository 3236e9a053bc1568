// Stand-in for Play Games' client library (not available here): hears that a task completed.
package unnamed;

public interface CompletionListener<T> { void onComplete(PendingTask<T> task); }
