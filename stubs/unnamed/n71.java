// Renamed Glance background(ColorProvider) (e), handing on to the Glance stand-in.
package unnamed;

import androidx.glance.GlanceKt;
import androidx.glance.unit.ColorProvider;

public final class n71 {
  private n71() {
  }

  public static vd0 e(WidgetModifier modifier, ColorProvider color) {
    return new vd0(GlanceKt.background(modifier.glance, color));
  }
}
