// Renamed kotlin-stdlib string helpers (A0 = trim, z0 = take, q0 = isBlank), handing on to
// kotlin.text.StringsKt.
package unnamed;

import kotlin.text.StringsKt;

public final class nz1 {
  private nz1() {
  }

  public static CharSequence A0(CharSequence text) {
    return StringsKt.trim(text);
  }

  public static String z0(int n, String text) {
    return StringsKt.take(text, n);
  }

  public static boolean q0(CharSequence text) {
    return StringsKt.isBlank(text);
  }
}
