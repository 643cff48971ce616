// Renamed media3 Timeline.Period (library internals): h sets all of it.
package unnamed;

public final class w32 {
  public Object id;
  public Object uid;
  public int windowIndex;
  public long durationUs;
  public long positionInWindowUs;
  public s2 adPlaybackState;
  public boolean isPlaceholder;

  public w32 h(Object id, Object uid, int windowIndex, long durationUs, long positionInWindowUs, s2 adPlaybackState,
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
