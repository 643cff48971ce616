// Renamed kotlin-stdlib compareValues(a, b) (nulls first), handing on to kotlin.comparisons.
package unnamed;

import kotlin.comparisons.ComparisonsKt;

public final class yx0 {
  private yx0() {
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public static int y(Comparable a, Comparable b) {
    return ComparisonsKt.compareValues(a, b);
  }
}
