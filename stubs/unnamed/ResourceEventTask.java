// Stand-in for the webview plugin's task that forwards a page event to Dart: kind 0 page started,
// 1 resource loaded, 2 page finished, 3 page commit visible.
package unnamed;

import android.webkit.WebView;

public final class ResourceEventTask implements Runnable {
  private static final String[] METHODS = {"onPageStarted", "onLoadResource", "onPageFinished", "onPageCommitVisible"};
  private final InterceptingWebViewClient client;
  private final String url;
  private final int kind;

  public ResourceEventTask(InterceptingWebViewClient client, WebView view, String url, int kind) {
    this.client = client;
    this.url = url;
    this.kind = kind;
  }

  @Override
  public void run() {
    client.dispatcher.toDart(METHODS[kind], url);
  }
}
