// Stand-in for the protobuf-lite SmallSortedMap entry set (library internals; only kind 1, the
// entry set of a SmallSortedMap): the list entries, then the overflow entries, in key order.
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * There is no add override, so add throws UnsupportedOperationException from AbstractSet, whereas
 * protobuf's entry set puts an absent entry into the map.
 */
public final class SmallSortedMapEntrySet extends AbstractSet {
  private final SmallSortedMap map;

  public SmallSortedMapEntrySet(int kind, SmallSortedMap map) {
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
          overflow = map.overflowEntries.entrySet().iterator();
        }
        return overflow;
      }

      @Override
      public boolean hasNext() {
        return pos + 1 < map.entryList.size() || (!map.overflowEntries.isEmpty() && overflow().hasNext());
      }

      @Override
      public Object next() {
        canRemove = true;
        if (++pos < map.entryList.size()) {
          return map.entryList.get(pos);
        }
        if (map.overflowEntries.isEmpty()) {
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
        map.checkMutable();
        if (pos < map.entryList.size()) {
          map.removeArrayEntryAt(pos--);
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
