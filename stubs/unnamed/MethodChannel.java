// Stand-in for the Flutter embedding's MethodChannel: registers a handler on the messenger under the
// channel name, and records invokeMethod calls toward Dart on the messenger.
package unnamed;

public final class MethodChannel {
  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    if (handler == null) {
      messenger.handlers.remove(name);
    } else {
      messenger.handlers.put(name, handler);
    }
  }

  public void invokeMethod(String method, Object arguments) {
    messenger.toDart.add(new Object[]{name, method, arguments});
  }

  /** Stand-in for MethodChannel.MethodCallHandler. */
  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  /** Stand-in for MethodChannel.Result. */
  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }
}
