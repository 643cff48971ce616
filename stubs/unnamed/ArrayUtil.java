// Renamed kotlin-stdlib setOf(vararg), handing on to kotlin.collections.SetsKt.
package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class ArrayUtil {
  private ArrayUtil() {
  }

  public static <T> Set<T> setOf(T[] items) {
    return SetsKt.setOf(items);
  }
}
