// Stand-in for the webview plugin's task that forwards a scale change to Dart.
package unnamed;

import android.webkit.WebView;

public final class ScaleChangedTask implements Runnable {
  private final InterceptingWebViewClient client;
  private final float oldScale;
  private final float newScale;

  public ScaleChangedTask(InterceptingWebViewClient client, WebView view, float oldScale, float newScale) {
    this.client = client;
    this.oldScale = oldScale;
    this.newScale = newScale;
  }

  @Override
  public void run() {
    client.dispatcher.toDart("onScaleChanged", (double) oldScale, (double) newScale);
  }
}
