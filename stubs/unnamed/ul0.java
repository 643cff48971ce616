// Renamed kotlin.jvm.internal.Intrinsics: the lateinit check's exception.
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ul0 {
  private ul0() {
  }

  public static void u0(String propertyName) {
    Intrinsics.throwUninitializedPropertyAccessException(propertyName);
  }
}
