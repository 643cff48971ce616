/*
 * Holds one CloseableRegistry and closes what it holds at most once per cleared flag. clear marks
 * the registry cleared, then under the registry's lock closes the keyed resources and then the
 * pending ones, emptying only the pending list.
 */
package unnamed;

import java.util.Iterator;

public final class CloseableHolder {
  public final CloseableRegistry closeables = new CloseableRegistry();
  public CloseableHolder(){
  }
  

  public void onCleared() {}

  public final void clear() {
    CloseableRegistry closeables = this.closeables;
    if (closeables != null) {
      // A second call returns here; the flag is tested and set before the lock is taken.
      if (closeables.cleared) {
        return;
      }
      closeables.cleared = true;
      synchronized (closeables.lock) {
        Iterator iterator = closeables.keyedCloseables.values().iterator();
        while (iterator.hasNext()) {
          AutoCloseable closeable = (AutoCloseable)iterator.next();
          CloseableRegistry.closeResource(closeable);
        }
        
        iterator = closeables.pendingCloseables.iterator();
        while (iterator.hasNext()) {
          AutoCloseable closeable = (AutoCloseable)iterator.next();
          CloseableRegistry.closeResource(closeable);
        }
        
        closeables.pendingCloseables.clear();
      }
    }
  }
}
