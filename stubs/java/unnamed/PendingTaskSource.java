// Stand-in for Play Games' client library (not available here): makes a task that its owner completes.
package unnamed;

public class PendingTaskSource<T> { public final PendingTaskImpl<T> task = new PendingTaskImpl<>(); }
