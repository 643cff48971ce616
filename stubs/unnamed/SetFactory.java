// Renamed kotlin-stdlib Array.toSet(), handing on to kotlin.collections.ArraysKt.
package unnamed;

import java.util.Set;

import kotlin.collections.ArraysKt;

public final class SetFactory {
  private SetFactory() {
  }

  public static <T> Set<T> toSet(T[] items) {
    return ArraysKt.toSet(items);
  }
}
