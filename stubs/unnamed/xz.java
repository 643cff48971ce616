// Renamed kotlin-stdlib emptySet() (kotlin.collections.EmptySet), handing on to SetsKt.
package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class xz {
  private xz() {
  }

  @SuppressWarnings("rawtypes")
  public static final Set a = SetsKt.emptySet();
}
