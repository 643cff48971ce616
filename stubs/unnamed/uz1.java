// Renamed kotlin-stdlib String.toIntOrNull (j0), handing on to kotlin.text.StringsKt.
package unnamed;

import kotlin.text.StringsKt;

public final class uz1 {
  private uz1() {
  }

  public static Integer j0(String text) {
    return StringsKt.toIntOrNull(text);
  }
}
