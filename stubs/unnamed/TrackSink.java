// Renamed media3 TrackOutput (library internals): sample bytes, then each sample's time, flags and
// size.
package unnamed;

public interface TrackSink {
  void sampleData(int length, ParsableBuffer buffer);

  void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
