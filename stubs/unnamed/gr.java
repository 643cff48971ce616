// Renamed kotlin-stdlib Int.coerceIn(min, max), handing on to kotlin.ranges.RangesKt; renamed Glance
// Column (b) and Spacer (c), handing on to IslandTextUtil's.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.ranges.RangesKt;

public final class gr {
  private gr() {
  }

  public static int q(int value, int min, int max) {
    return RangesKt.coerceIn(value, min, max);
  }

  public static void b(WidgetModifier modifier, int verticalAlignment, int horizontalAlignment,
      Function3<Object, Composer, Integer, Unit> content, Composer composer, int changed, int defaults) {
    IslandTextUtil.withScaffold(modifier, verticalAlignment, horizontalAlignment, content, composer, changed, defaults);
  }

  public static void c(WidgetModifier modifier, Composer composer, int changed) {
    IslandTextUtil.divider(modifier, composer, changed);
  }
}
