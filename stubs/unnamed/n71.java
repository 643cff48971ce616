// Renamed kotlin-stdlib enumEntries(values()), as the enums' entries; renamed Glance
// background(ColorProvider) (e), handing on to the Glance stand-in.
package unnamed;

import androidx.glance.GlanceKt;
import androidx.glance.unit.ColorProvider;

public final class n71 {
  private n71() {
  }

  public static <E extends Enum<E>> a00<E> y(E[] values) {
    return new a00<>(values);
  }

  public static vd0 e(WidgetModifier modifier, ColorProvider color) {
    return new vd0(GlanceKt.background(modifier.glance, color));
  }
}
