// Renamed kotlin.jvm.internal.Intrinsics: the lateinit check's exception; renamed Glance Box (a),
// handing on to ThrowOnFailureKt.boxContent.
package unnamed;

import androidx.glance.layout.Alignment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ul0 {
  private ul0() {
  }

  public static void u0(String propertyName) {
    Intrinsics.throwUninitializedPropertyAccessException(propertyName);
  }

  public static void a(WidgetModifier modifier, Alignment contentAlignment, Function2<Composer, Integer, Unit> content, Composer composer,
      int changed, int defaults) {
    ThrowOnFailureKt.boxContent(modifier, contentAlignment, content, composer, changed, defaults);
  }
}
