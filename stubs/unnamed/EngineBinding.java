// Stand-in for the Flutter embedding's FlutterEngine: only its Dart executor, under both of the
// names the app uses (executor, c), which carries the messenger (messenger, e).
package unnamed;

public final class EngineBinding {
  public final DartExecutor executor = new DartExecutor();
  public final DartExecutor c = executor;

  public static final class DartExecutor {
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final BinaryMessenger e = messenger;
  }
}
