// Renamed kotlin-stdlib Char.isWhitespace().
package unnamed;

import kotlin.text.CharsKt;

public final class CharUtil {
  private CharUtil() {
  }

  public static boolean isWhitespace(char c) {
    return CharsKt.isWhitespace(c);
  }
}
