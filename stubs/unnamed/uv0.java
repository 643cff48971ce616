// Renamed media3 MaskingMediaSource holder (library internals): the placeholder period uid (e).
package unnamed;

public final class uv0 {
  public static final Object e = new Object();

  private uv0() {
  }
}
