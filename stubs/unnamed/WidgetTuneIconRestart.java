// R8-merged restart lambda of WidgetTuneIcon: calls it again with the values it captured.
package unnamed;

import com.brirolor.starcurriculum.glance.WidgetTuneIconKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Invoking it passes the captured values, composer and integer to restartWidgetTuneIconAccess.
 */
public final class WidgetTuneIconRestart implements Function2<Composer, Integer, Unit> {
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
  public Unit invoke(Composer composer, Integer i) {
    WidgetTuneIconKt.restartWidgetTuneIconAccess(size, modifier, changed, defaults, composer, i);
    return Unit.INSTANCE;
  }
}
