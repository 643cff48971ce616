// Renamed Compose runtime list wrapper (library internals), only the members CompositionException
// calls: c is the size.
package unnamed;

import java.util.List;

public final class xv0 {
  private final List<?> list;

  public xv0(List<?> list) {
    this.list = list;
  }

  public int c() {
    return list.size();
  }

  public Object get(int index) {
    return list.get(index);
  }
}
