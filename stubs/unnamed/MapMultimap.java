// Renamed Guava AbstractMapBasedMultimap (library internals), only the members MultiMapIterator
// uses: each key's non-empty value collection, and the count of all values.
package unnamed;

import java.util.Collection;
import java.util.Map;

public class MapMultimap {
  public final Map map;
  public int totalSize;

  public MapMultimap(Map map) {
    this.map = map;
    for (Object values : map.values()) {
      totalSize += ((Collection) values).size();
    }
  }
}
