// Renamed media3 DefaultExtractorInput (library internals): reads an opened source and keeps the
// position in it.
package unnamed;

import java.io.IOException;

public final class StreamInput {
  private final CountingDataStream dataSource;
  public long position;

  public StreamInput(CountingDataStream dataSource, long position, long length) {
    this.dataSource = dataSource;
    this.position = position;
  }

  public int read(byte[] buffer, int offset, int length) throws IOException {
    int read = dataSource.read(buffer, offset, length);
    if (read != -1) {
      position += read;
    }
    return read;
  }
}
