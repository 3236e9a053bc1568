// Stand-in for Play Games' client library (not available here): an activity's lifecycle callbacks; none is kept.
package unnamed;

public class LifecycleHost {
  public <T> T getCallbackOrNull(String name, Class<T> type) { return null; }
}
