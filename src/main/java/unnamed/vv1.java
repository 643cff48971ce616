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
 * A sorted map whose smallest keys, at most 16, live in list a. Larger keys overflow into b, a
 * TreeMap, and e is b's descending view. Every key in a sorts below every key in b.
 */
public final class vv1 extends AbstractMap {
  public static final int f = 0;
  public volatile s6 d;
  public boolean c;
  public Map b;
  public Map e;
  public List a;

  /**
   * Starts on shared immutable empty collections. g and e replace them with mutable ones on the
   * first write.
   */
  public static vv1 f() {
      vv1 map = new vv1();
      map.a = Collections.EMPTY_LIST;
      map.e = map.b = Collections.EMPTY_MAP;
      return map;
  }

  // Binary search over the array entries; returns -(insertion point + 1) when the key is absent
  public final int a(Comparable comparable) {
      // The last entry is checked first so that appending a larger key takes one comparison. For
      // example, with 3 entries and a larger key the result is -4, meaning insertion point 3.
      int size = this.a.size();
      int i = size - 1;
      if (i >= 0) {
          int compareToLast = comparable.compareTo(((wv1) this.a.get(i)).a);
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
          int compareToMid = comparable.compareTo(((wv1) this.a.get(mid)).a);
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
   * Every mutating path calls this first. When c is set, it calls md.j().
   */
  public final void b() {
      if (this.c) {
          md.j();
      }
  }

  public final Map.Entry c(int i) {
      return (Map.Entry) this.a.get(i);
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final void clear() {
      b();
      if (!this.a.isEmpty()) {
          this.a.clear();
      }
      if (this.b.isEmpty()) {
          return;
      }
      this.b.clear();
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final boolean containsKey(Object obj) {
      Comparable comparable = (Comparable) obj;
      // Keys must be Comparable, otherwise the cast throws ClassCastException.
      return a(comparable) >= 0 || this.b.containsKey(comparable);
  }

  public final Set d() {
      return (Set) (this.b.isEmpty() ? Collections.EMPTY_SET : this.b.entrySet());
  }

  public final SortedMap e() {
      b();
      // The shared empty map becomes a TreeMap only on the first overflow write, and e is
      // re-pointed to match.
      if (this.b.isEmpty() && !(this.b instanceof TreeMap)) {
          TreeMap treeMap = new TreeMap();
          this.b = treeMap;
          this.e = treeMap.descendingMap();
      }
      return (SortedMap) this.b;
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final Set entrySet() {
      if (this.d == null) {
          this.d = new s6(1, this);
      }
      return this.d;
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final boolean equals(Object obj) {
      if (this == obj) {
          return true;
      }
      if (!(obj instanceof vv1)) {
          return super.equals(obj);
      }
      vv1 other = (vv1) obj;
      int size = size();
      if (size != other.size()) {
          return false;
      }
      // The sizes are equal but the entries are split differently between a and b, so the whole
      // entry sets are compared instead.
      int arraySize = this.a.size();
      if (arraySize != other.a.size()) {
          return ((AbstractSet) entrySet()).equals(other.entrySet());
      }
      for (int i = 0; i < arraySize; i++) {
          if (!c(i).equals(other.c(i))) {
              return false;
          }
      }
      if (arraySize != size) {
          return this.b.equals(other.b);
      }
      return true;
  }

  public final Object g(Comparable comparable, Object obj) {
      b();
      int index = a(comparable);
      if (index >= 0) {
          return ((wv1) this.a.get(index)).setValue(obj);
      }
      b();
      if (this.a.isEmpty() && !(this.a instanceof ArrayList)) {
          this.a = new ArrayList(16);
      }
      int i = -(index + 1);
      // An insertion point of 16 or more lies past a full array, so the entry goes straight to the
      // overflow map.
      if (i >= 16) {
          return e().put(comparable, obj);
      }
      // The array holds at most 16 entries; the last one moves to the overflow map
      if (this.a.size() == 16) {
          wv1 last = (wv1) this.a.remove(15);
          e().put(last.a, last.b);
      }
      this.a.add(i, new wv1(this, comparable, obj));
      return null;
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final Object get(Object obj) {
      Comparable comparable = (Comparable) obj;
      int index = a(comparable);
      return index >= 0 ? ((wv1) this.a.get(index)).b : this.b.get(comparable);
  }

  public final Object h(int i) {
      b();
      // The smallest overflow key is moved into the freed last slot, which keeps a full and sorted
      // while b has entries.
      Object obj = ((wv1) this.a.remove(i)).b;
      if (!this.b.isEmpty()) {
          Iterator it = e().entrySet().iterator();
          Map.Entry entry = (Map.Entry) it.next();
          this.a.add(new wv1(this, (Comparable) entry.getKey(), entry.getValue()));
          it.remove();
      }
      return obj;
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final int hashCode() {
      int size = this.a.size();
      int hash = 0;
      for (int i = 0; i < size; i++) {
          hash += ((wv1) this.a.get(i)).hashCode();
      }
      // The result is the sum of the entry hashes, as the Map contract requires. An empty overflow
      // adds nothing.
      return this.b.size() > 0 ? hash + this.b.hashCode() : hash;
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final Object put(Object obj, Object obj2) {
      return g((Comparable) obj, obj2);
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final Object remove(Object obj) {
      b();
      Comparable comparable = (Comparable) obj;
      int index = a(comparable);
      if (index >= 0) {
          return h(index);
      }
      if (this.b.isEmpty()) {
          return null;
      }
      return this.b.remove(comparable);
  }

  @Override // java.util.AbstractMap, java.util.Map
  public final int size() {
      int size = this.a.size();
      return this.b.size() + size;
  }
}
