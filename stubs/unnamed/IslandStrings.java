// Renamed kotlin-stdlib helpers the island notifiers use: the non-null parameter check
// (Intrinsics) and string concatenation.
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class IslandStrings {
  private IslandStrings() {
  }

  public static void checkNotNull(Object... values) {
    for (Object value : values) {
      Intrinsics.checkNotNull(value);
    }
  }

  public static void requireNonNullAll(Object... values) {
    checkNotNull(values);
  }

  public static String concat(String a, String b, String c) {
    return a + b + c;
  }

  public static String join(String a, String b, String c) {
    return concat(a, b, c);
  }
}
