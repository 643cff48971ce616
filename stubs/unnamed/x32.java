// Renamed media3 Timeline.Window (library internals): b sets all of it but the placeholder flag j;
// p is the uid of a timeline's only window.
package unnamed;

public final class x32 {
  public static final Object p = new Object();

  public kx0 mediaItem;
  public Object manifest;
  public long presentationStartTimeMs;
  public long windowStartTimeMs;
  public long elapsedRealtimeEpochOffsetMs;
  public boolean isSeekable;
  public boolean isDynamic;
  public Object liveConfiguration;
  public long defaultPositionUs;
  public long durationUs;
  public int firstPeriodIndex;
  public long positionInFirstPeriodUs;
  public boolean j;

  public x32 b(kx0 mediaItem, Object manifest, long presentationStartTimeMs, long windowStartTimeMs,
      long elapsedRealtimeEpochOffsetMs, boolean isSeekable, boolean isDynamic, Object liveConfiguration,
      long defaultPositionUs, long durationUs, int firstPeriodIndex, long positionInFirstPeriodUs) {
    this.mediaItem = mediaItem;
    this.manifest = manifest;
    this.presentationStartTimeMs = presentationStartTimeMs;
    this.windowStartTimeMs = windowStartTimeMs;
    this.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs;
    this.isSeekable = isSeekable;
    this.isDynamic = isDynamic;
    this.liveConfiguration = liveConfiguration;
    this.defaultPositionUs = defaultPositionUs;
    this.durationUs = durationUs;
    this.firstPeriodIndex = firstPeriodIndex;
    this.positionInFirstPeriodUs = positionInFirstPeriodUs;
    this.j = false;
    return this;
  }
}
