// Renamed media3 video renderer EventDispatcher (library internals): the handler events are posted
// on (a, null for none) and the listener they reach.
package unnamed;

import android.os.Handler;

public final class a9 {
  public interface Listener {
    void onRenderedFirstFrame(Object output, long renderTimeMs);
  }

  public final Handler a;
  public final Listener listener;

  public a9(Handler handler, Listener listener) {
    this.a = handler;
    this.listener = listener;
  }
}
