// Renamed protobuf-lite SmallSortedMap entry set (library internals; only kind 1, the entry set of
// a vv1): the list entries, then the overflow entries, in key order.
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class s6 extends AbstractSet {
  private final vv1 map;

  public s6(int kind, vv1 map) {
    this.map = map;
  }

  @Override
  public Iterator iterator() {
    return new Iterator() {
      private int pos = -1;
      private boolean canRemove;
      private Iterator overflow;

      private Iterator overflow() {
        if (overflow == null) {
          overflow = map.b.entrySet().iterator();
        }
        return overflow;
      }

      @Override
      public boolean hasNext() {
        return pos + 1 < map.a.size() || (!map.b.isEmpty() && overflow().hasNext());
      }

      @Override
      public Object next() {
        canRemove = true;
        if (++pos < map.a.size()) {
          return map.a.get(pos);
        }
        if (map.b.isEmpty()) {
          throw new NoSuchElementException();
        }
        return overflow().next();
      }

      @Override
      public void remove() {
        if (!canRemove) {
          throw new IllegalStateException("remove() was called before next()");
        }
        canRemove = false;
        map.b();
        if (pos < map.a.size()) {
          map.h(pos--);
        } else {
          overflow().remove();
        }
      }
    };
  }

  @Override
  public int size() {
    return map.size();
  }

  @Override
  public boolean contains(Object o) {
    Map.Entry entry = (Map.Entry) o;
    return Objects.equals(map.get(entry.getKey()), entry.getValue());
  }
}
