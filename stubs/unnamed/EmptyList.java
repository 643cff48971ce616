// Renamed kotlin.collections.EmptyList: the shared empty list.
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

@SuppressWarnings("rawtypes")
public final class EmptyList {
  public static final List INSTANCE = CollectionsKt.emptyList();

  private EmptyList() {
  }
}
