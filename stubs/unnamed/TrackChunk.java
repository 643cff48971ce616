// Stand-in for media3 BaseMediaChunk (library internals), only the members ThumbnailTileLoader uses;
// the source is read through a CountingDataStream, and output is set before the load.
package unnamed;

import java.io.IOException;

public abstract class TrackChunk {
  public final StreamSpec dataSpec;
  public final CountingDataStream dataSource;
  public final TrackFormat trackFormat;
  public final long startTimeUs;
  public final long endTimeUs;
  public final long clippedStartTimeUs;
  public final long clippedEndTimeUs;
  public final long chunkIndex;
  public ChunkOutput output;

  public TrackChunk(DataStream dataSource, StreamSpec dataSpec, TrackFormat trackFormat, int trackSelectionReason,
      Object trackSelectionData, long startTimeUs, long endTimeUs, long clippedStartTimeUs, long clippedEndTimeUs,
      long chunkIndex) {
    this.dataSource = new CountingDataStream(dataSource);
    this.dataSpec = dataSpec;
    this.trackFormat = trackFormat;
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
    this.clippedStartTimeUs = clippedStartTimeUs;
    this.clippedEndTimeUs = clippedEndTimeUs;
    this.chunkIndex = chunkIndex;
  }

  public abstract long getNextChunkIndex();

  public abstract void load() throws IOException;

  public abstract boolean isLoadCompleted();

  public abstract void cancelLoad();
}
