// Renamed kotlin-stdlib listOf(element), handing on to kotlin.collections.CollectionsKt.
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class fj2 {
  private fj2() {
  }

  public static <T> List<T> N(T element) {
    return CollectionsKt.listOf(element);
  }
}
