// Renamed kotlin.Pair (a second name for KeyValue).
package unnamed;

public final class KeyValue2 extends KeyValue {
  public KeyValue2(Object first, Object second) {
    super(first, second);
  }
}
