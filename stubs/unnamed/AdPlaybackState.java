// Stand-in for media3 AdPlaybackState (library internals): NONE is the state without ads.
package unnamed;

public final class AdPlaybackState {
  public static final AdPlaybackState NONE = new AdPlaybackState();

  private AdPlaybackState() {
  }
}
