// Renamed kotlin-stdlib listOf(vararg), handing on to kotlin.collections.CollectionsKt.
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GeneralUtils {
  private GeneralUtils() {
  }

  public static <T> List<T> listOf(T[] items) {
    return CollectionsKt.listOf(items);
  }
}
