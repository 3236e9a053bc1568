// Stand-in for Play Games' client library (not available here): hears a task's successful result.
package unnamed;

public interface SuccessListener { void onSuccess(Object result); }
