// Renamed kotlin.enums.EnumEntries: an enum's constants as a list, handing on to kotlin-stdlib's.
package unnamed;

import java.util.AbstractList;
import java.util.List;

import kotlin.enums.EnumEntriesKt;

public final class a00<E extends Enum<E>> extends AbstractList<E> {
  private final List<E> entries;

  a00(E[] values) {
    entries = EnumEntriesKt.enumEntries(values);
  }

  @Override
  public E get(int index) {
    return entries.get(index);
  }

  @Override
  public int size() {
    return entries.size();
  }
}
