// Renamed kotlin-stdlib map helpers (mapOf over pairs, mapCapacity), handing on to kotlin.collections.
package unnamed;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MapFactory {
  private MapFactory() {
  }

  /** mapOf(vararg pairs): a LinkedHashMap in insertion order. */
  public static <K, V> Map<K, V> mapOf(KeyValue... pairs) {
    @SuppressWarnings("unchecked")
    Pair<K, V>[] out = new Pair[pairs.length];
    for (int i = 0; i < pairs.length; i++) {
      out[i] = new Pair<>((K) pairs[i].first, (V) pairs[i].second);
    }
    return MapsKt.mapOf(out);
  }

  public static <K, V> Map<K, V> fromPairs(KeyValue2[] pairs) {
    return mapOf(pairs);
  }

  public static int mapCapacity(int expectedSize) {
    return MapsKt.mapCapacity(expectedSize);
  }
}
