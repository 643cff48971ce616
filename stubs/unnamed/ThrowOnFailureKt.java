// Renamed Glance Box (boxContent), handing on to the Glance stand-in.
package unnamed;

import androidx.glance.GlanceModifier;
import androidx.glance.layout.Alignment;
import androidx.glance.layout.LayoutKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ThrowOnFailureKt {
  private ThrowOnFailureKt() {
  }

  /** defaults 1 and 2 mark the modifier and the alignment unset. */
  public static void boxContent(WidgetModifier modifier, Alignment contentAlignment, Function2<Composer, Integer, Unit> content, Composer composer, int changed, int defaults) {
    LayoutKt.Box((defaults & 1) != 0 ? GlanceModifier.Companion : modifier.glance,
        (defaults & 2) != 0 ? Alignment.Companion.getTopStart() : contentAlignment, () -> {
          content.invoke(composer, 0);
          return Unit.INSTANCE;
        });
  }
}
