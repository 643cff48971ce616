// Renamed media3 StatsDataSource (library internals): hands on to its source.
package unnamed;

import java.io.IOException;

public final class CountingDataStream implements DataStream {
  private final DataStream upstream;

  public CountingDataStream(DataStream upstream) {
    this.upstream = upstream;
  }

  @Override
  public long open(StreamSpec spec) throws IOException {
    return upstream.open(spec);
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    // No bytes-read count is kept, unlike media3's StatsDataSource.
    return upstream.read(buffer, offset, length);
  }

  @Override
  public void close() throws IOException {
    upstream.close();
  }
}
