// Stand-in for the Flutter embedding's BinaryMessenger. Calls "from Dart" (send) go to the handler
// registered for their channel name; what the app sends toward Dart (invokeMethod) is recorded in
// toDart, since no Dart side runs here.
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BinaryMessenger {
  public final Map<String, MethodChannel.MethodCallHandler> handlers = new LinkedHashMap<>();
  /** Each entry: channel, method, arguments. */
  public final List<Object[]> toDart = new ArrayList<>();

  /** Delivers a call on a channel; a channel with no handler answers not implemented. */
  public Reply send(String channel, String method, Object arguments) {
    Reply reply = new Reply();
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      reply.notImplemented();
    } else {
      handler.onMethodCall(new MethodCall(method, arguments), reply);
    }
    return reply;
  }

  /** The answer to one call, filled in when the handler replies (possibly later). */
  public static final class Reply implements MethodChannel.Result {
    public volatile boolean done;
    public Object value;
    public String errorCode;
    public String errorMessage;
    public boolean notImplemented;

    @Override
    public void success(Object result) {
      value = result;
      done = true;
    }

    @Override
    public void error(String code, String message, Object details) {
      errorCode = code;
      errorMessage = message;
      done = true;
    }

    @Override
    public void notImplemented() {
      notImplemented = true;
      done = true;
    }

    @Override
    public String toString() {
      if (!done) return "(no reply)";
      if (notImplemented) return "not implemented";
      if (errorCode != null) return "error " + errorCode + ": " + errorMessage;
      return "success " + value;
    }
  }
}
