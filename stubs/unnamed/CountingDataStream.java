// Renamed media3 StatsDataSource (library internals): hands on to its source and counts the bytes
// read.
package unnamed;

import java.io.IOException;

public final class CountingDataStream implements DataStream {
  private final DataStream upstream;
  public long bytesRead;

  public CountingDataStream(DataStream upstream) {
    this.upstream = upstream;
  }

  @Override
  public long open(StreamSpec spec) throws IOException {
    return upstream.open(spec);
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int read = upstream.read(buffer, offset, length);
    if (read != -1) {
      bytesRead += read;
    }
    return read;
  }

  @Override
  public void close() throws IOException {
    upstream.close();
  }
}
