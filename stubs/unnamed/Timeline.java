// Stand-in for media3 Timeline (library internals), only the members PlaceholderTimeline
// implements.
package unnamed;

public abstract class Timeline {
  public abstract int getIndexOfPeriod(Object uid);

  public abstract TimelinePeriod getPeriod(int periodIndex, TimelinePeriod period, boolean setIds);

  public abstract int getPeriodCount();

  public abstract Object getUidOfPeriod(int periodIndex);

  public abstract TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs);

  public abstract int getWindowCount();
}
