// Renamed kotlin-stdlib MutableCollection.addAll(Iterable), handing on to CollectionsKt.
package unnamed;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class ci {
  private ci() {
  }

  public static <T> boolean f0(Collection<? super T> target, Iterable<? extends T> items) {
    return CollectionsKt.addAll(target, items);
  }
}
