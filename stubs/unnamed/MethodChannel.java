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

  public void setMethodCallHandler(uz0 handler) {
    if (handler == null) {
      messenger.handlers.remove(name);
    } else {
      messenger.handlers.put(name, handler);
    }
  }

  public void invokeMethod(String method, Object arguments) {
    messenger.toDart.add(new Object[]{name, method, arguments});
  }
}
