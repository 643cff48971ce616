// Stand-in for the Glance composables GlanceTheme, Box, Column, Spacer, Text and Image in the form
// compiled composables call them (modifier, ..., composer, changed flags, defaults mask), handing
// on to the Glance stand-in.
package unnamed;

import androidx.glance.GlanceKt;
import androidx.glance.GlanceModifier;
import androidx.glance.ImageProvider;
import androidx.glance.layout.Alignment;
import androidx.glance.layout.ContentScale;
import androidx.glance.layout.LayoutKt;
import androidx.glance.text.TextKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class GlanceComposables {
  private static final Alignment.Vertical[] VERTICAL = {
    Alignment.Companion.getTop(), Alignment.Companion.getCenterVertically(), Alignment.Companion.getBottom()};
  private static final Alignment.Horizontal[] HORIZONTAL = {
    Alignment.Companion.getStart(), Alignment.Companion.getCenterHorizontally(), Alignment.Companion.getEnd()};

  private GlanceComposables() {
  }

  /** colors is unused: the stand-in theme has no colours of its own. */
  public static void GlanceTheme(Object colors, Function2<Composer, Integer, Unit> content, Composer composer, int changed) {
    GlanceKt.GlanceTheme(() -> {
      content.invoke(composer, 0);
      return Unit.INSTANCE;
    });
  }

  /** defaults 1 and 2 mark the modifier and the alignment unset. */
  public static void Box(WidgetModifier modifier, Alignment contentAlignment, Function2<Composer, Integer, Unit> content,
      Composer composer, int changed, int defaults) {
    LayoutKt.Box((defaults & 1) != 0 ? GlanceModifier.Companion : modifier.glance,
        (defaults & 2) != 0 ? Alignment.Companion.getTopStart() : contentAlignment, () -> {
          content.invoke(composer, 0);
          return Unit.INSTANCE;
        });
  }

  /** Alignments as their int values (0 top/start, 1 centre, 2 bottom/end); defaults 2 and 4 mark them unset. */
  public static void Column(WidgetModifier modifier, int verticalAlignment, int horizontalAlignment,
      Function3<Object, Composer, Integer, Unit> content, Composer composer, int changed, int defaults) {
    LayoutKt.Column(modifier.glance, VERTICAL[(defaults & 2) != 0 ? 0 : verticalAlignment],
        HORIZONTAL[(defaults & 4) != 0 ? 0 : horizontalAlignment], scope -> {
          content.invoke(new WidgetScopeImpl(scope), composer, 0);
          return Unit.INSTANCE;
        });
  }

  public static void Spacer(WidgetModifier modifier, Composer composer, int changed) {
    LayoutKt.Spacer(modifier.glance);
  }

  /** defaults 2 and 8 mark the modifier and maxLines unset. */
  public static void Text(String text, WidgetModifier modifier, TextStyle style, int maxLines, Composer composer, int changed,
      int defaults) {
    TextKt.Text(text, (defaults & 2) != 0 ? GlanceModifier.Companion : modifier.glance, style.glance,
        (defaults & 8) != 0 ? Integer.MAX_VALUE : maxLines);
  }

  /** contentScale 0 is Crop; defaults 8 marks it unset (Fit). */
  public static void Image(ImageProvider provider, String contentDescription, WidgetModifier modifier, int contentScale,
      Composer composer, int changed, int defaults) {
    GlanceKt.Image(provider, contentDescription, modifier.glance,
        (defaults & 8) == 0 && contentScale == 0 ? ContentScale.Companion.getCrop() : ContentScale.Companion.getFit());
  }
}
