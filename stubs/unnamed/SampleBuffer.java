// Renamed media3 SampleQueue (library internals): keeps the sample bytes and, per sample, its time
// (shifted by sampleOffsetUs), flags and size.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class SampleBuffer implements TrackSink {
  public final ByteArrayOutputStream data = new ByteArrayOutputStream();
  public final List<long[]> samples = new ArrayList<>();
  public long sampleOffsetUs;
  public boolean offsetChanged;

  @Override
  public void sampleData(int length, ParsableBuffer buffer) {
    data.write(buffer.data, buffer.position, length);
    buffer.position += length;
  }

  @Override
  public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
    samples.add(new long[] {timeUs + sampleOffsetUs, flags, size});
  }
}
