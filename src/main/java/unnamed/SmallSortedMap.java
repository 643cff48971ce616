package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A sorted map whose smallest keys, at most 16, live in entryList. Larger keys overflow into
 * overflowEntries, a TreeMap, and overflowEntriesDescending is its descending view. Every key in
 * entryList sorts below every overflow key.
 */
public final class SmallSortedMap extends AbstractMap {
  public static final int f = 0;
  public volatile SmallSortedMapEntrySet lazyEntrySet;
  public boolean isImmutable;
  public Map overflowEntries;
  public Map overflowEntriesDescending;
  public List entryList;

  /**
   * Starts on shared immutable empty collections. put and getOverflowEntriesMutable replace them
   * with mutable ones on the first write.
   */
  public static SmallSortedMap newInstance() {
      SmallSortedMap map = new SmallSortedMap();
      map.entryList = Collections.EMPTY_LIST;
      map.overflowEntriesDescending = map.overflowEntries = Collections.EMPTY_MAP;
      return map;
  }

  // Binary search over the array entries; returns -(insertion point + 1) when the key is absent
  public final int binarySearchInArray(Comparable comparable) {
      // The last entry is checked first so that appending a larger key takes one comparison. For
      // example, with 3 entries and a larger key the result is -4, meaning insertion point 3.
      int size = this.entryList.size();
      int i = size - 1;
      if (i >= 0) {
          int compareToLast = comparable.compareTo(((SmallSortedMapEntry) this.entryList.get(i)).key);
          if (compareToLast > 0) {
              return -(size + 1);
          }
          if (compareToLast == 0) {
              return i;
          }
      }
      int low = 0;
      while (low <= i) {
          int mid = (low + i) / 2;
          int compareToMid = comparable.compareTo(((SmallSortedMapEntry) this.entryList.get(mid)).key);
          if (compareToMid < 0) {
              i = mid - 1;
          } else {
              if (compareToMid <= 0) {
                  return mid;
              }
              low = mid + 1;
          }
      }
      return -(low + 1);
  }

  /**
   * Every mutating path calls this first. When isImmutable is set, it calls
   * ThrowHelper.throwUnsupportedOperation().
   */
  public final void checkMutable() {
      if (this.isImmutable) {
          ThrowHelper.throwUnsupportedOperation();
      }
  }

  public final Map.Entry getArrayEntryAt(int i) {
      return (Map.Entry) this.entryList.get(i);
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final void clear() {
      checkMutable();
      if (!this.entryList.isEmpty()) {
          this.entryList.clear();
      }
      if (this.overflowEntries.isEmpty()) {
          return;
      }
      this.overflowEntries.clear();
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final boolean containsKey(Object obj) {
      Comparable comparable = (Comparable) obj;
      // Keys must be Comparable, otherwise the cast throws ClassCastException.
      return binarySearchInArray(comparable) >= 0 || this.overflowEntries.containsKey(comparable);
  }

  public final Set getOverflowEntries() {
      return (Set) (this.overflowEntries.isEmpty() ? Collections.EMPTY_SET : this.overflowEntries.entrySet());
  }

  public final SortedMap getOverflowEntriesMutable() {
      checkMutable();
      // The shared empty map becomes a TreeMap only on the first overflow write, and
      // overflowEntriesDescending is re-pointed to match.
      if (this.overflowEntries.isEmpty() && !(this.overflowEntries instanceof TreeMap)) {
          TreeMap treeMap = new TreeMap();
          this.overflowEntries = treeMap;
          this.overflowEntriesDescending = treeMap.descendingMap();
      }
      return (SortedMap) this.overflowEntries;
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final Set entrySet() {
      if (this.lazyEntrySet == null) {
          this.lazyEntrySet = new SmallSortedMapEntrySet(1, this);
      }
      return this.lazyEntrySet;
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final boolean equals(Object obj) {
      if (this == obj) {
          return true;
      }
      if (!(obj instanceof SmallSortedMap)) {
          return super.equals(obj);
      }
      SmallSortedMap other = (SmallSortedMap) obj;
      int size = size();
      if (size != other.size()) {
          return false;
      }
      // The sizes are equal but the entries are split differently between entryList and the
      // overflow, so the whole entry sets are compared instead.
      int arraySize = this.entryList.size();
      if (arraySize != other.entryList.size()) {
          return ((AbstractSet) entrySet()).equals(other.entrySet());
      }
      for (int i = 0; i < arraySize; i++) {
          if (!getArrayEntryAt(i).equals(other.getArrayEntryAt(i))) {
              return false;
          }
      }
      if (arraySize != size) {
          return this.overflowEntries.equals(other.overflowEntries);
      }
      return true;
  }

  public final Object put(Comparable comparable, Object obj) {
      checkMutable();
      int index = binarySearchInArray(comparable);
      if (index >= 0) {
          return ((SmallSortedMapEntry) this.entryList.get(index)).setValue(obj);
      }
      checkMutable();
      if (this.entryList.isEmpty() && !(this.entryList instanceof ArrayList)) {
          this.entryList = new ArrayList(16);
      }
      int i = -(index + 1);
      // An insertion point of 16 or more lies past a full array, so the entry goes straight to the
      // overflow map.
      if (i >= 16) {
          return getOverflowEntriesMutable().put(comparable, obj);
      }
      // The array holds at most 16 entries; the last one moves to the overflow map
      if (this.entryList.size() == 16) {
          SmallSortedMapEntry last = (SmallSortedMapEntry) this.entryList.remove(15);
          getOverflowEntriesMutable().put(last.key, last.value);
      }
      this.entryList.add(i, new SmallSortedMapEntry(this, comparable, obj));
      return null;
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final Object get(Object obj) {
      Comparable comparable = (Comparable) obj;
      int index = binarySearchInArray(comparable);
      return index >= 0 ? ((SmallSortedMapEntry) this.entryList.get(index)).value : this.overflowEntries.get(comparable);
  }

  public final Object removeArrayEntryAt(int i) {
      checkMutable();
      // The smallest overflow key is moved into the freed last slot, which keeps entryList full
      // and sorted while the overflow has entries.
      Object obj = ((SmallSortedMapEntry) this.entryList.remove(i)).value;
      if (!this.overflowEntries.isEmpty()) {
          Iterator it = getOverflowEntriesMutable().entrySet().iterator();
          Map.Entry entry = (Map.Entry) it.next();
          this.entryList.add(new SmallSortedMapEntry(this, (Comparable) entry.getKey(), entry.getValue()));
          it.remove();
      }
      return obj;
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final int hashCode() {
      int size = this.entryList.size();
      int hash = 0;
      for (int i = 0; i < size; i++) {
          hash += ((SmallSortedMapEntry) this.entryList.get(i)).hashCode();
      }
      // The result is the sum of the entry hashes, as the Map contract requires. An empty overflow
      // adds nothing.
      return this.overflowEntries.size() > 0 ? hash + this.overflowEntries.hashCode() : hash;
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final Object put(Object obj, Object obj2) {
      return put((Comparable) obj, obj2);
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final Object remove(Object obj) {
      checkMutable();
      Comparable comparable = (Comparable) obj;
      int index = binarySearchInArray(comparable);
      if (index >= 0) {
          return removeArrayEntryAt(index);
      }
      if (this.overflowEntries.isEmpty()) {
          return null;
      }
      return this.overflowEntries.remove(comparable);
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final int size() {
      int size = this.entryList.size();
      return this.overflowEntries.size() + size;
  }
}
