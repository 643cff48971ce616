// Renamed media3 DataSourceUtil (library internals): closes a source, ignoring a failure to close.
package unnamed;

import java.io.IOException;

public final class StreamUtil {
  private StreamUtil() {
  }

  public static void closeQuietly(CountingDataStream dataSource) {
    try {
      dataSource.close();
    } catch (IOException e) {
      // Nothing to do: the load is over either way.
    }
  }
}
