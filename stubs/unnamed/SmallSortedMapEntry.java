// Stand-in for the protobuf-lite SmallSortedMap entry (library internals): equal and hashed as a
// Map.Entry; setValue checks that the map may change.
package unnamed;

import java.util.Map;
import java.util.Objects;

public final class SmallSortedMapEntry implements Map.Entry {
  private final SmallSortedMap map;
  public final Comparable key;
  public Object value;

  public SmallSortedMapEntry(SmallSortedMap map, Comparable key, Object value) {
    this.map = map;
    this.key = key;
    this.value = value;
  }

  @Override
  public Object getKey() {
    return key;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public Object setValue(Object value) {
    map.checkMutable();
    Object old = this.value;
    this.value = value;
    return old;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Map.Entry && Objects.equals(key, ((Map.Entry) other).getKey())
        && Objects.equals(value, ((Map.Entry) other).getValue());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(key) ^ Objects.hashCode(value);
  }
}
