// Stand-in for media3 Timeline.Period (library internals): set sets all of it.
package unnamed;

public final class TimelinePeriod {
  public Object id;
  public Object uid;
  public int windowIndex;
  public long durationUs;
  public long positionInWindowUs;
  public AdPlaybackState adPlaybackState;
  public boolean isPlaceholder;

  public TimelinePeriod set(Object id, Object uid, int windowIndex, long durationUs, long positionInWindowUs, AdPlaybackState adPlaybackState,
      boolean isPlaceholder) {
    this.id = id;
    this.uid = uid;
    this.windowIndex = windowIndex;
    this.durationUs = durationUs;
    this.positionInWindowUs = positionInWindowUs;
    this.adPlaybackState = adPlaybackState;
    this.isPlaceholder = isPlaceholder;
    return this;
  }
}
