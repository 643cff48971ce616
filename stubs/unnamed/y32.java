// Renamed media3 Timeline (library internals), only the members vv0 implements: indexOfPeriod (b),
// getPeriod (f), getPeriodCount (h), getUidOfPeriod (l), getWindow (m), getWindowCount (o).
package unnamed;

public abstract class y32 {
  public abstract int b(Object uid);

  public abstract w32 f(int periodIndex, w32 period, boolean setIds);

  public abstract int h();

  public abstract Object l(int periodIndex);

  public abstract x32 m(int windowIndex, x32 window, long defaultPositionProjectionUs);

  public abstract int o();
}
