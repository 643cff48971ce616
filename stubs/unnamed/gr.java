// Renamed kotlin-stdlib Int.coerceIn(min, max), handing on to kotlin.ranges.RangesKt.
package unnamed;

import kotlin.ranges.RangesKt;

public final class gr {
  private gr() {
  }

  public static int q(int value, int min, int max) {
    return RangesKt.coerceIn(value, min, max);
  }
}
