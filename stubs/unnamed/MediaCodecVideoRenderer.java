// Stand-in for media3 MediaCodecVideoRenderer (library internals), only the members
// VideoRendererListener uses; updateDroppedBufferCounters counts dropped input and decoder buffers.
package unnamed;

import android.view.Surface;

public final class MediaCodecVideoRenderer {
  public final VideoRendererEventDispatcher eventDispatcher;
  public Surface displaySurface;
  public boolean renderedFirstFrameAfterReset;
  public WakeupListener wakeupListener;
  public int droppedInputBufferCount;
  public int droppedBufferCount;

  public MediaCodecVideoRenderer(VideoRendererEventDispatcher eventDispatcher) {
    this.eventDispatcher = eventDispatcher;
  }

  public void updateDroppedBufferCounters(int droppedInputCount, int droppedDecoderCount) {
    droppedInputBufferCount += droppedInputCount;
    droppedBufferCount += droppedInputCount + droppedDecoderCount;
  }
}
