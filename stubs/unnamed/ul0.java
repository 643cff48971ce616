// Renamed kotlin.jvm.internal.Intrinsics: the lateinit check's exception; renamed Glance Box (a),
// handing on to ThrowOnFailureKt.boxContent.
package unnamed;

import androidx.glance.layout.Alignment;

import kotlin.jvm.internal.Intrinsics;

public final class ul0 {
  private ul0() {
  }

  public static void u0(String propertyName) {
    Intrinsics.throwUninitializedPropertyAccessException(propertyName);
  }

  public static void a(WidgetModifier modifier, Alignment contentAlignment, kb0 content, sj composer, int changed, int defaults) {
    ThrowOnFailureKt.boxContent(modifier, contentAlignment, content, (Composer) composer, changed, defaults);
  }
}
