// Renamed kotlin-stdlib EmptyMap (a = its instance), handing on to kotlin.collections.MapsKt.
package unnamed;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class vz {
  @SuppressWarnings("rawtypes")
  public static final Map a = MapsKt.emptyMap();

  private vz() {
  }
}
