// Stand-in for the webview plugin's task that forwards an error event to Dart: kind 2 form
// resubmission (two Messages), 3 SSL error (handler, SslError), 4 resource error (request,
// WebResourceError), 5 HTTP error (request, WebResourceResponse).
package unnamed;

import android.net.http.SslError;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public final class ErrorReportTask implements Runnable {
  private final InterceptingWebViewClient client;
  private final Object first;
  private final Object second;
  private final int kind;

  public ErrorReportTask(InterceptingWebViewClient client, WebView view, Object first, Object second, int kind) {
    this.client = client;
    this.first = first;
    this.second = second;
    this.kind = kind;
  }

  @Override
  public void run() {
    if (kind == 2) {
      client.dispatcher.toDart("onFormResubmission");
    } else if (kind == 3) {
      SslError error = (SslError) second;
      client.dispatcher.toDart("onReceivedSslError", error.getUrl(), error.getPrimaryError());
    } else if (kind == 4) {
      WebResourceError error = (WebResourceError) second;
      client.dispatcher.toDart("onReceivedError", ((WebResourceRequest) first).getUrl().toString(),
          error.getErrorCode(), String.valueOf(error.getDescription()));
    } else {
      client.dispatcher.toDart("onReceivedHttpError", ((WebResourceRequest) first).getUrl().toString(),
          ((WebResourceResponse) second).getStatusCode());
    }
  }
}
