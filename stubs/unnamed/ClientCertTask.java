// Stand-in for the webview plugin's task that forwards to Dart a client certificate request
// (kind 9) or a URL about to load (kind 10, from shouldOverrideUrlLoading).
package unnamed;

import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public final class ClientCertTask implements Runnable {
  private final InterceptingWebViewClient client;
  private final Object request;
  private final int kind;

  public ClientCertTask(InterceptingWebViewClient client, WebView view, Object request, int kind) {
    this.client = client;
    this.request = request;
    this.kind = kind;
  }

  @Override
  public void run() {
    if (kind == 9) {
      ClientCertRequest r = (ClientCertRequest) request;
      client.dispatcher.toDart("onReceivedClientCertRequest", r.getHost(), r.getPort());
    } else {
      WebResourceRequest r = (WebResourceRequest) request;
      client.dispatcher.toDart("shouldOverrideUrlLoading", r.getUrl().toString(), r.isForMainFrame());
    }
  }
}
