// Renamed protobuf-lite SmallSortedMap entry (library internals): key a, value b; equal and hashed
// as a Map.Entry; setValue checks that the map may change.
package unnamed;

import java.util.Map;
import java.util.Objects;

public final class wv1 implements Map.Entry {
  private final vv1 map;
  public final Comparable a;
  public Object b;

  public wv1(vv1 map, Comparable key, Object value) {
    this.map = map;
    this.a = key;
    this.b = value;
  }

  @Override
  public Object getKey() {
    return a;
  }

  @Override
  public Object getValue() {
    return b;
  }

  @Override
  public Object setValue(Object value) {
    map.b();
    Object old = b;
    b = value;
    return old;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Map.Entry && Objects.equals(a, ((Map.Entry) other).getKey())
        && Objects.equals(b, ((Map.Entry) other).getValue());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(a) ^ Objects.hashCode(b);
  }
}
