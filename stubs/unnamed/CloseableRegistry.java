// Renamed androidx.lifecycle ViewModel closeables store (library internals), only the members
// CloseableHolder uses.
package unnamed;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public final class CloseableRegistry {
  public final Object lock = new Object();
  public final Map<String, AutoCloseable> keyedCloseables = new LinkedHashMap<>();
  public final Collection<AutoCloseable> pendingCloseables = new LinkedHashSet<>();
  public volatile boolean cleared;

  public static void closeResource(AutoCloseable closeable) {
    try {
      closeable.close();
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
