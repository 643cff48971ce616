// Renamed kotlin-stdlib listOf(vararg), handing on to kotlin.collections.CollectionsKt; renamed
// Glance GlanceTheme (surface) and Compose Int.sp, handing on to the Glance stand-in and ui-unit.
package unnamed;

import java.util.List;

import androidx.compose.ui.unit.TextUnitKt;
import androidx.glance.GlanceKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.collections.CollectionsKt;

public final class GeneralUtils {
  private GeneralUtils() {
  }

  public static <T> List<T> listOf(T[] items) {
    return CollectionsKt.listOf(items);
  }

  /** colors is unused: the stand-in theme has no colours of its own. */
  public static void surface(Object colors, Function2<Composer, Integer, Unit> content, Composer composer, int changed) {
    GlanceKt.GlanceTheme(() -> {
      content.invoke(composer, 0);
      return Unit.INSTANCE;
    });
  }

  /** The packed TextUnit. */
  public static long sp(int value) {
    return TextUnitKt.getSp(value);
  }
}
