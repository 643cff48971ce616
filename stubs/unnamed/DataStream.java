// Renamed media3 DataSource (library internals): open gives the length (-1 when unknown), read -1
// at the end.
package unnamed;

import java.io.IOException;

public interface DataStream {
  long open(StreamSpec spec) throws IOException;

  int read(byte[] buffer, int offset, int length) throws IOException;

  void close() throws IOException;
}
