package unnamed;

/**
 * A timeline with exactly one window and one period.
 */
public final class vv0 extends y32 {
  public final kx0 b;

  public vv0(kx0 b) {
    this.b = b;
  }

  @Override
  public final int b(Object uid) {
    // Only uv0.e resolves, to index 0. Every other uid returns -1.
    return uid != uv0.e ? -1 : 0;
  }

  @Override
  public final w32 f(int periodIndex, w32 period, boolean setIds) {
    // Ids are filled in only when setIds is true; otherwise both stay null.
    period.h(setIds ? Integer.valueOf(0) : null, setIds ? uv0.e : null, 0, -9223372036854775807L, 0L, s2.c, true);
    return period;
  }

  @Override
  public final int h() {
    return 1;
  }

  @Override
  public final Object l(int periodIndex) {
    return uv0.e;
  }

  @Override
  public final x32 m(int windowIndex, x32 window, long defaultPositionProjectionUs) {
    Object ignored = x32.p;
    window.b(this.b, null, -9223372036854775807L, -9223372036854775807L, -9223372036854775807L, false, true, null, 0L, -9223372036854775807L, 0, 0L);
    window.j = true;
    return window;
  }

  @Override
  public final int o() {
    return 1;
  }
}
