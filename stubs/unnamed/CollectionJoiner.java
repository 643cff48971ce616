// Renamed kotlin-stdlib joinToString (a second name for CollectionUtil.joinToString).
package unnamed;

public final class CollectionJoiner {
  private CollectionJoiner() {
  }

  public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
      CharSequence postfix, Object limit, int mask) {
    return CollectionUtil.joinToString(items, separator, prefix, postfix, limit, mask);
  }
}
