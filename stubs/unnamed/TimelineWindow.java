// Stand-in for media3 Timeline.Window (library internals): set sets all of it but isPlaceholder.
package unnamed;

public final class TimelineWindow {
  public MediaItem mediaItem;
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
  public boolean isPlaceholder;

  /**
   * Unlike media3's Window.set, this takes no uid or lastPeriodIndex and keeps no isLive flag,
   * which media3 sets from a non-null liveConfiguration.
   */
  public TimelineWindow set(MediaItem mediaItem, Object manifest, long presentationStartTimeMs, long windowStartTimeMs,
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
    this.isPlaceholder = false;
    return this;
  }
}
