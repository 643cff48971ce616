// Renamed kotlin-stdlib collection helpers (p0 = joinToString$default), handing on to CollectionUtil.
package unnamed;

public final class xh {
  private xh() {
  }

  public static String p0(Iterable<?> items, CharSequence separator, CharSequence prefix,
      CharSequence postfix, Object limit, int mask) {
    return CollectionUtil.joinToString(items, separator, prefix, postfix, limit, mask);
  }
}
