// Stand-in for the Flutter embedding's FlutterEngine: only its Dart executor, which carries the
// messenger.
package unnamed;

public final class FlutterEngine {
  public final DartExecutor dartExecutor = new DartExecutor();

  public static final class DartExecutor {
    public final BinaryMessenger binaryMessenger = new BinaryMessenger();
  }
}
