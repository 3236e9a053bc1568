// Stand-in for Play Games' client library (not available here): a call's eventual result.
package unnamed;

public interface PendingTask<T> {
  boolean isSuccessful();

  // Throws a RuntimeException wrapping the ApiFailure when the call failed.
  T getResult();
  <X extends Throwable> T getResultOrThrow(Class<X> failureType) throws X;
}
