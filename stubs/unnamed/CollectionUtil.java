// Renamed kotlin-stdlib collection helpers, handing on to kotlin.collections.CollectionsKt.
package unnamed;

import kotlin.collections.CollectionsKt;

public final class CollectionUtil {
  private CollectionUtil() {
  }

  /**
   * joinToString$default: the mask's bits mark the parameters left at their defaults (62 = all
   * but the separator).
   */
  public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
      CharSequence postfix, Object limit, int mask) {
    return CollectionsKt.joinToString(items, separator,
        (mask & 2) != 0 || prefix == null ? "" : prefix,
        (mask & 4) != 0 || postfix == null ? "" : postfix,
        -1, "...", null);
  }
}
