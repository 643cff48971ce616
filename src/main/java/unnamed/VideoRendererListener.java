package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

public final class VideoRendererListener implements VideoSinkListener {
  public final MediaCodecVideoRenderer renderer;

  public VideoRendererListener(MediaCodecVideoRenderer renderer) {
    this.renderer = renderer;
  }

  /**
   * Video size changes are ignored.
   */
  @Override
  public final void onVideoSizeChanged(VideoSize videoSize) {
  }

  @Override
  public final void onFirstFrameRendered() {
    Surface surface = renderer.displaySurface;
    // Only with a surface set: the event is posted with the current elapsedRealtime and skipped
    // when there is no handler. renderedFirstFrameAfterReset is set either way.
    if (surface != null) {
      VideoRendererEventDispatcher dispatcher = renderer.eventDispatcher;
      Handler handler = dispatcher.handler;
      if (handler != null) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        handler.post(new RenderedFirstFrameTask(dispatcher, surface, elapsedRealtime));
      }
      renderer.renderedFirstFrameAfterReset = true;
    }
  }

  @Override
  public final void onFrameDropped() {
    // updateDroppedBufferCounters(0, 1) runs only while a surface is set.
    if (renderer.displaySurface != null) {
      renderer.updateDroppedBufferCounters(0, 1);
    }
  }

  @Override
  public final void onFrameAvailableForRendering() {
    WakeupListener wakeup = renderer.wakeupListener;
    if (wakeup != null) {
      wakeup.onWakeup();
    }
  }
}
