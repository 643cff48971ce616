// Stand-in for the webview plugin's task that forwards a visited-history update to Dart.
package unnamed;

import android.webkit.WebView;

public final class VisitedHistoryTask implements Runnable {
  private final InterceptingWebViewClient client;
  private final String url;
  private final boolean isReload;

  public VisitedHistoryTask(InterceptingWebViewClient client, WebView view, String url, boolean isReload) {
    this.client = client;
    this.url = url;
    this.isReload = isReload;
  }

  @Override
  public void run() {
    client.dispatcher.toDart("doUpdateVisitedHistory", url, isReload);
  }
}
