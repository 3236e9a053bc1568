// Stand-in for Play Games' client library (not available here): a loaded value.
package unnamed;

public class AnnotatedValue<T> {
  public final T value;
  public AnnotatedValue(T value) { this.value = value; }
}
