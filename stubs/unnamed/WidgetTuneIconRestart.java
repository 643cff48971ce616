// R8-merged restart lambda of WidgetTuneIcon: calls it again with the values it captured.
package unnamed;

import com.brirolor.starcurriculum.glance.WidgetTuneIconKt;

public final class WidgetTuneIconRestart implements kb0 {
  private final float size;
  private final WidgetModifier modifier;
  private final int changed;
  private final int defaults;

  public WidgetTuneIconRestart(float size, WidgetModifier modifier, int changed, int defaults) {
    this.size = size;
    this.modifier = modifier;
    this.changed = changed;
    this.defaults = defaults;
  }

  @Override
  public Object invoke(Object composer, Object i) {
    return WidgetTuneIconKt.restartWidgetTuneIconAccess(size, modifier, changed, defaults, (Composer) composer, (Integer) i);
  }
}
