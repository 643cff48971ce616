// Renamed kotlin-stdlib string helpers, handing on to kotlin.text.StringsKt.
package unnamed;

import kotlin.text.StringsKt;

public final class StringUtil {
  private StringUtil() {
  }

  public static CharSequence trim(CharSequence text) {
    return StringsKt.trim(text);
  }

  public static String removePrefix(String text, String prefix) {
    return StringsKt.removePrefix(text, prefix);
  }

  public static boolean isBlank(CharSequence text) {
    return StringsKt.isBlank(text);
  }

  public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
    return StringsKt.contains(text, other, ignoreCase);
  }
}
