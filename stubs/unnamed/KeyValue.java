// Renamed kotlin.Pair as the app's code builds it: a key and its value.
package unnamed;

public class KeyValue {
  public final Object first;
  public final Object second;

  public KeyValue(Object first, Object second) {
    this.first = first;
    this.second = second;
  }
}
