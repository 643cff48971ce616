package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

public final class VideoRendererListener implements nc2 {
  public final zw0 renderer;

  public VideoRendererListener(zw0 renderer) {
    this.renderer = renderer;
  }

  /**
   * Video size changes are ignored.
   */
  @Override
  public final void a(qc2 videoSize) {
  }

  @Override
  public final void b() {
    zw0 renderer = this.renderer;
    Surface surface = renderer.j1;
    // Only with a surface set: the event is posted with the current elapsedRealtime and skipped
    // when there is no handler. m1 is set either way.
    if (surface != null) {
      a9 dispatcher = renderer.U0;
      Handler handler = dispatcher.a;
      if (handler != null) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        handler.post(new kc2(dispatcher, surface, elapsedRealtime));
      }
      renderer.m1 = true;
    }
  }

  @Override
  public final void c() {
    zw0 renderer = this.renderer;
    // R0(0, 1) runs only while a surface is set.
    if (renderer.j1 != null) {
      renderer.R0(0, 1);
    }
  }

  @Override
  public final void d() {
    n20 wakeup = renderer.I;
    if (wakeup != null) {
      wakeup.a();
    }
  }
}
