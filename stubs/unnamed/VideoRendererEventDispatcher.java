// Stand-in for media3 VideoRendererEventListener.EventDispatcher (library internals): the handler
// events are posted on (null for none) and the listener they reach.
package unnamed;

import android.os.Handler;

public final class VideoRendererEventDispatcher {
  public interface Listener {
    void onRenderedFirstFrame(Object output, long renderTimeMs);
  }

  public final Handler handler;
  public final Listener listener;

  public VideoRendererEventDispatcher(Handler handler, Listener listener) {
    this.handler = handler;
    this.listener = listener;
  }
}
