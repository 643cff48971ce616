/*
 * Describes one window holding mediaItem and one period whose uid is
 * MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID; getIndexOfPeriod, getUidOfPeriod and getPeriod all
 * agree on that single period at index 0.
 */
package unnamed;

public final class PlaceholderTimeline extends Timeline {
  public final MediaItem mediaItem;

  public PlaceholderTimeline(MediaItem mediaItem) {
    this.mediaItem = mediaItem;
  }

  @Override
  public final int getIndexOfPeriod(Object uid) {
    // Only MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID resolves, to index 0. Every other uid
    // returns -1.
    return uid != MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID ? -1 : 0;
  }

  @Override
  public final TimelinePeriod getPeriod(int periodIndex, TimelinePeriod period, boolean setIds) {
    // With setIds false both id and uid are null; with true the id is 0 and the uid is the masking
    // uid, matching getUidOfPeriod.
    period.set(setIds ? Integer.valueOf(0) : null, setIds ? MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID : null, 0, -9223372036854775807L, 0L, AdPlaybackState.NONE, true);
    return period;
  }

  @Override
  public final int getPeriodCount() {
    return 1;
  }

  @Override
  public final Object getUidOfPeriod(int periodIndex) {
    return MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID;
  }

  @Override
  public final TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
    window.set(this.mediaItem, null, -9223372036854775807L, -9223372036854775807L, -9223372036854775807L, false, true, null, 0L, -9223372036854775807L, 0, 0L);
    // The caller's window is filled in place, flagged as placeholder and handed back.
    window.isPlaceholder = true;
    return window;
  }

  @Override
  public final int getWindowCount() {
    return 1;
  }
}
