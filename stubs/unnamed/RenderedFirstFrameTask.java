// Stand-in for the media3 EventDispatcher task (library internals): tells the listener the first frame was
// rendered to the surface.
package unnamed;

import android.view.Surface;

public final class RenderedFirstFrameTask implements Runnable {
  private final VideoRendererEventDispatcher dispatcher;
  private final Surface surface;
  private final long renderTimeMs;

  public RenderedFirstFrameTask(VideoRendererEventDispatcher dispatcher, Surface surface, long renderTimeMs) {
    this.dispatcher = dispatcher;
    this.surface = surface;
    this.renderTimeMs = renderTimeMs;
  }

  @Override
  public void run() {
    dispatcher.listener.onRenderedFirstFrame(surface, renderTimeMs);
  }
}
