// Renamed media3 AdPlaybackState (library internals): c is the state without ads.
package unnamed;

public final class s2 {
  public static final s2 c = new s2();

  private s2() {
  }
}
