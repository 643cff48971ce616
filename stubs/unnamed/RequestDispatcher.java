// Stand-in for the webview plugin's WebViewClient proxy API, through which InterceptingWebViewClient
// reports WebView events: its registrar (executor) carries the app context and runs tasks on the main
// thread, and each event goes to Dart as a call on the "webview/client" channel of the Flutter host's
// messenger (recorded in BinaryMessenger.toDart, since no Dart side runs here).
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public final class RequestDispatcher {
  public final Registrar executor;
  private final MethodChannel channel;

  public RequestDispatcher(Context context, BinaryMessenger messenger) {
    executor = new Registrar(context);
    channel = new MethodChannel(messenger, "webview/client");
  }

  /** One WebView event toward Dart: the callback's name and its values as a list. */
  void toDart(String method, Object... values) {
    channel.invokeMethod(method, Arrays.asList(values));
  }

  public static final class Registrar {
    public final Context context;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    Registrar(Context context) {
      this.context = context;
    }

    public boolean post(Runnable task) {
      return mainThread.post(task);
    }
  }
}
