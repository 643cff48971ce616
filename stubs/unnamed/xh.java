// Renamed kotlin-stdlib collection helpers (p0 = joinToString$default), handing on to CollectionUtil
// and kotlin.collections.CollectionsKt.
package unnamed;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class xh {
  private xh() {
  }

  public static String p0(Iterable<?> items, CharSequence separator, CharSequence prefix,
      CharSequence postfix, Object limit, int mask) {
    return CollectionUtil.joinToString(items, separator, prefix, postfix, limit, mask);
  }

  /** sortedWith(comparator). */
  public static <T> List<T> y0(Iterable<? extends T> items, Comparator<? super T> comparator) {
    return CollectionsKt.sortedWith(items, comparator);
  }

  /** toMutableSet(). */
  public static <T> Set<T> F0(Iterable<? extends T> items) {
    return CollectionsKt.toMutableSet(items);
  }

  /** plus(other): a new list of both. */
  public static <T> List<T> u0(Collection<? extends T> items, Iterable<? extends T> other) {
    return CollectionsKt.plus(items, other);
  }
}
