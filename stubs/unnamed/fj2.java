// Renamed Compose runtime helpers and kotlin-stdlib listOf(element) (library internals), one holder
// for the members the files call: s gives the current composition stack (no composition runs
// outside a composer, so it is empty here), h turns frames into text lines, N hands on to
// kotlin.collections.CollectionsKt.listOf.
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class fj2 {
  private fj2() {
  }

  public static as0 s() {
    return new as0();
  }

  public static as0 h(as0 frames) {
    as0 lines = new as0();
    for (Object frame : frames) {
      lines.add(String.valueOf(frame));
    }
    return lines;
  }

  public static <T> List<T> N(T element) {
    return CollectionsKt.listOf(element);
  }
}
