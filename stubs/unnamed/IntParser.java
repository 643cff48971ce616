// Renamed kotlin-stdlib String.toIntOrNull().
package unnamed;

import kotlin.text.StringsKt;

public final class IntParser {
  private IntParser() {
  }

  public static Integer toIntOrNull(String text) {
    return StringsKt.toIntOrNull(text);
  }
}
