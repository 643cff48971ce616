// Renamed Guava empty modifiable iterator (library internals): nothing to return or remove.
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public enum NoElementsIterator implements Iterator<Object> {
  INSTANCE;

  @Override
  public boolean hasNext() {
    return false;
  }

  @Override
  public Object next() {
    throw new NoSuchElementException();
  }

  @Override
  public void remove() {
    throw new IllegalStateException("no calls to next() since the last call to remove()");
  }
}
