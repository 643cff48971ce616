// Renamed media3 BundledChunkExtractor (library internals), with a single-sample extractor as for a
// still image: init binds it to the chunk output's track of the holder's type; each read passes on
// the next bytes of the input, and at its end one key-frame sample (time 0) of all the bytes.
package unnamed;

import java.io.IOException;

public final class ExtractorHolder {
  public static final Position positionHolder = new Position();
  public final SingleSampleExtractor extractor = new SingleSampleExtractor();
  public final int trackType;

  public ExtractorHolder(int trackType) {
    this.trackType = trackType;
  }

  // The single sample has no time to seek to, so the chunk's start and end times change nothing.
  public void init(ChunkOutput output, long startTimeUs, long endTimeUs) {
    extractor.output = output.track(trackType);
    extractor.size = 0;
  }

  public static final class Position {
  }

  public static final class SingleSampleExtractor {
    TrackSink output;
    int size;

    public int read(StreamInput input, Position seekPosition) throws IOException {
      ParsableBuffer buffer = new ParsableBuffer(new byte[4096]);
      int read = input.read(buffer.data, 0, buffer.data.length);
      if (read == -1) {
        output.sampleMetadata(0, 1, size, 0, null);
        return -1;
      }
      output.sampleData(read, buffer);
      size += read;
      return 0;
    }
  }
}
