// Stand-in for media3 MaskingMediaSource.MaskingTimeline (library internals): the uid of the
// placeholder period.
package unnamed;

public final class MaskingTimeline {
  public static final Object MASKING_EXTERNAL_PERIOD_UID = new Object();

  private MaskingTimeline() {
  }
}
