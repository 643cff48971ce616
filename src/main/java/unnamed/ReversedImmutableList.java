/*
 * Presents another FixedList back to front by index arithmetic: reversed position i maps to
 * forward position size() - 1 - i. size and contains pass straight through.
 */
package unnamed;

import com.google.common.base.Preconditions;

/** A {@code FixedList} which contains the reversed contents of another {@code FixedList}. */
public final class ReversedImmutableList extends FixedList {

  public final transient FixedList forwardList;

  public ReversedImmutableList(FixedList forwardList) {
    this.forwardList = forwardList;
  }

  @Override
  public boolean contains(Object object) {
    return forwardList.contains(object);
  }

  @Override
  public FixedList getForward() {
    return forwardList;
  }

  @Override
  public Object get(int index) {
    Preconditions.checkElementIndex(index, size());
    // With size 5, index 0 reads forward index 4.
    return forwardList.get(size() - 1 - index);
  }

  @Override
  public FixedList subList(int fromIndex, int toIndex) {
    Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
    // With size 5, reversed range [1, 3) is forward range [2, 4); that slice's getForward() view
    // is returned.
    return forwardList.subList(size() - toIndex, size() - fromIndex).getForward();
  }

  @Override
  public int indexOf(Object object) {
    int index = forwardList.lastIndexOf(object);
    // The first match in reversed order is the last in forward order. Forward [a, b, c, b] reads
    // [b, c, b, a] reversed, and forward lastIndexOf(b) = 3 gives 4 - 1 - 3 = 0.
    return (index >= 0) ? size() - 1 - index : -1;
  }

  @Override
  public int lastIndexOf(Object object) {
    int index = forwardList.indexOf(object);
    return (index >= 0) ? size() - 1 - index : -1;
  }

  @Override
  public int size() {
    return forwardList.size();
  }
}
