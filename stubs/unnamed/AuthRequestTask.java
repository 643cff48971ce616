// Stand-in for the webview plugin's task that forwards a sign-in request to Dart: an HTTP auth
// request (HttpAuthHandler, host, realm) or a login request (realm, account, args).
package unnamed;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

public final class AuthRequestTask implements Runnable {
  private final InterceptingWebViewClient client;
  private final Object first;
  private final String second;
  private final String third;

  public AuthRequestTask(InterceptingWebViewClient client, WebView view, Object first, String second, String third) {
    this.client = client;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public void run() {
    if (first instanceof HttpAuthHandler) {
      client.dispatcher.toDart("onReceivedHttpAuthRequest", second, third);
    } else {
      client.dispatcher.toDart("onReceivedLoginRequest", first, second, third);
    }
  }
}
