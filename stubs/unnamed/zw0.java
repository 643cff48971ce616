// Renamed media3 MediaCodecVideoRenderer (library internals), only the members
// VideoRendererListener uses: the output surface (j1), the event dispatcher (U0), the first frame
// flag (m1), the wakeup listener (I), and R0, which counts dropped input and decoder buffers.
package unnamed;

import android.view.Surface;

public final class zw0 {
  public final a9 U0;
  public Surface j1;
  public boolean m1;
  public n20 I;
  public int droppedInputBufferCount;
  public int droppedBufferCount;

  public zw0(a9 eventDispatcher) {
    this.U0 = eventDispatcher;
  }

  public void R0(int droppedInputCount, int droppedDecoderCount) {
    droppedInputBufferCount += droppedInputCount;
    droppedBufferCount += droppedInputCount + droppedDecoderCount;
  }
}
