// Renamed Glance background(ColorProvider), handing on to the Glance stand-in.
package unnamed;

import androidx.glance.GlanceKt;

public final class ReflectTypes {
  private ReflectTypes() {
  }

  public static WidgetModifier backgroundGradient(WidgetModifier modifier, ColorPair color) {
    return new WidgetModifier(GlanceKt.background(modifier.glance, color));
  }
}
