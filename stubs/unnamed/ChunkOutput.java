// Renamed media3 BaseMediaChunkOutput (library internals): one SampleBuffer per track type; track
// gives the buffer of a type (a fresh one that nothing reads when the chunk has no such track).
package unnamed;

public final class ChunkOutput {
  public final int[] trackTypes;
  public final SampleBuffer[] sampleBuffers;

  public ChunkOutput(int[] trackTypes, SampleBuffer[] sampleBuffers) {
    this.trackTypes = trackTypes;
    this.sampleBuffers = sampleBuffers;
  }

  public TrackSink track(int type) {
    for (int i = 0; i < trackTypes.length; i++) {
      if (trackTypes[i] == type) {
        return sampleBuffers[i];
      }
    }
    return new SampleBuffer();
  }
}
