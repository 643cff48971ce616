// Stand-in for Guava ImmutableList (library internals; Guava keeps its constructor package-private),
// only the members ReversedImmutableList uses: subList is a view of a range, getForward the reversed
// view (Guava's reverse()).
package unnamed;

import com.google.common.base.Preconditions;
import java.util.AbstractList;

public abstract class FixedList extends AbstractList {
  @Override
  public FixedList subList(int fromIndex, int toIndex) {
    Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
    FixedList whole = this;
    return new FixedList() {
      @Override
      public Object get(int index) {
        Preconditions.checkElementIndex(index, size());
        return whole.get(fromIndex + index);
      }

      @Override
      public int size() {
        return toIndex - fromIndex;
      }
    };
  }

  public FixedList getForward() {
    return new ReversedImmutableList(this);
  }
}
