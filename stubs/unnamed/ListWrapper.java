// Stand-in for a Compose runtime list wrapper (library internals), only the members
// CompositionException calls.
package unnamed;

import java.util.List;

public final class ListWrapper {
  private final List<?> list;

  public ListWrapper(List<?> list) {
    this.list = list;
  }

  public int size() {
    return list.size();
  }

  public Object get(int index) {
    return list.get(index);
  }
}
